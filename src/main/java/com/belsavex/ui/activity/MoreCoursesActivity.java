/*
 * Lists courses from one of several sources, chosen by the launch intent's type extra. Type 1
 * pages through hot courses, type 2 loads free courses, and any other value loads the category
 * named by tid. loadData sends the request for the current mPage, and the shared mCallback appends
 * the results to mData and hides the load-more footer on the last page. On failure, mCallback
 * shows a retry button and steps mPage back. The load-more listener raises mPage before calling
 * loadData, and the rollback lowers it again, so mPage stays at the last page that loaded.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.adpter.NewGroupCourseItemAdapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.PageHeaderHandler;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MoreCoursesActivity extends BaseToolbarActivity {

    public static final String TAG = LogUtils.makeLogTag(MoreCoursesActivity.class);

    private CourseCenter mCourseCenter;
    private List<Course> mData;

    private byte type;

    private String mTitle;
    private String mTID;

    private NewGroupCourseItemAdapter mAdapter;

    @Bind(R.id.v2_lv_courses)
    CustomListView mListView;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;

    /**
     * Pages start at 1; only the hot-courses request passes the page on.
     */
    int mPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Type defaults to 1, hot courses, when the extra is missing.
        type = i.getByteExtra("type", (byte) 1);
        mTitle = i.getStringExtra("title");
        mTID = i.getStringExtra("tid");

        mCourseCenter = CourseCenter.getInstance(MoreCoursesActivity.this);
        mData = new ArrayList<Course>();
        mListView.setCanLoadMore(true);
        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before loadData so that the next page is requested;
                // rollback undoes this if that request fails.
                mPage++;
                loadData();
            }
        });
        mListView.setEmptyView(mEmptyView);

        setMode((byte) 1);

        if (type == 1) {
            setTitle("最热课程");
        } else if (type == 2) {
            setTitle("最新课程");
        } else if (type == 3) {
            setTitle(mTitle);
        }

        mAdapter = new NewGroupCourseItemAdapter(this, null);
        mAdapter.setNeedBackground(false);
        // The adapter is given this same mData list, so appending in the callback and then
        // notifying is enough to show new rows.
        mAdapter.setData(mData);
        mListView.setAdapter(mAdapter);
        loadData();

    }

    public void loadData() {
        mEmptyView.setLoadingMode();
        if (type == 1) {
            mCourseCenter.getHotCourses(mPage, mCallback);
        } else if (type == 2) {
            mCourseCenter.getFreeCourses(mCallback);
        } else {
            mCourseCenter.getCategoryCourses(mTID, mCallback);
        }

    }

    private Callback<List<Course>> mCallback = new CallbackWrapperV2<List<Course>>(this) {
        @Override
        public void onSuccess(List<Course> courses, Response response) {
            // Results are appended and never replace earlier pages.
            mData.addAll(courses);
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);

            if (mData.size() == 0) {
                mEmptyView.setNoDataMode();
            }

            PageHeaderHandler.PageHeader mPageHeader = PageHeaderHandler.getPageHeader(response);
            // The page header is read from the response. When the current page equals the page
            // count, for example page 3 of 3, there is no further page and the load-more footer is
            // hidden.
            if (mPageHeader.mCurrentPage == mPageHeader.mPageCount) {
                mListView.hideLoadMoreView();
            }
        }

        @Override
        public void onServerError(ServerInfo info) {
            super.onServerError(info);
            rollback();
        }

        @Override
        public void onFailure(RetrofitError error) {
            rollback();
        }

        @Override
        public void onFinish() {
            mListView.onLoadMoreComplete();
        }

        // Shared by server errors and network failures: it shows guide type 2 with a retry button
        // that calls loadData again for the current mPage.
        public void rollback() {
            mEmptyView.setGuideType(2);
            mEmptyView.setButtonTextAndClick("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            // This undoes the increment from onLoadMore but never goes below 1, so a failed first
            // load retries page 1.
            if (mPage > 1) {
                mPage--;
            }
            mListView.onLoadMoreFail();
        }
    };

    public static void launchMoreCoursesActivity(Context context, byte typeCourse, String... params) {
        Intent i = new Intent(context, MoreCoursesActivity.class);
        i.putExtra("type", typeCourse);
        // The params are read only for type 3, and only when exactly two are given: tid first,
        // then title. Otherwise neither extra is set.
        if (typeCourse == 3) {
            if (params != null && params.length == 2) {
                i.putExtra("tid", params[0]);
                i.putExtra("title", params[1]);
            }
        }
        context.startActivity(i);
    }

    @Override
    public View getInverseView() {
        return mListView;
    }

    @Override
    public int getContentViewId() {
        return R.layout.v2_activity_more_courses;
    }

    @Override
    public boolean isNavigationBarTransparent() {
        return true;
    }
}
