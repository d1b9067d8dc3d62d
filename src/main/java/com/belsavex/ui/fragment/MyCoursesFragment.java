package com.belsavex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.adpter.MyCourseAdapter;
import com.belsavex.interfaces.OnUnSubscribeListener;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.net.PageHeaderHandler;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * Shows one list of the user's courses, picked by the byte type in the arguments. Each loaded page
 * is appended to mRecords.
 */
public class MyCoursesFragment extends BaseFragment implements OnUnSubscribeListener {
    public static final String TAG = LogUtils.makeLogTag(MyCoursesFragment.class);

    private MyCourseAdapter mAdapter;

    EmptyGuideCommonView mEmptyView;
    private boolean mIsPrepared;
    private CustomListView mListView;
    private boolean mCanloadMore = true;
    int mPage = 1;
    //控制每次切换进来是否要刷新
    private boolean mIsFirstLoad = true;

    Callback<List<MyRecord>> mNewCallback = new CallbackWrapperV2<List<MyRecord>>(getActivity()) {

        @Override
        public final void onSuccess(List<MyRecord> records, Response response) {
            // Pages are appended, never replaced, so mRecords grows with each load-more. The
            // adapter was handed this same list in setData, so buildShowData rebuilds from the
            // grown list.
            mRecords.addAll(records);
            mAdapter.buildShowData();
            mEmptyView.setNoDataMode();
            PageHeaderHandler.PageHeader pageHeader = PageHeaderHandler.getPageHeader(response);
            // The current page equals the page count only on the last page. Hiding the footer
            // there stops further load-more requests.
            if (pageHeader.mCurrentPage == pageHeader.mPageCount) {
                mListView.hideLoadMoreView();
            }
            // After the first successful load, lazyLoad returns early, so switching back to this
            // fragment does not fetch again.
            mIsFirstLoad = false;
        }

        @Override
        public final void onFinish() {
            mListView.onLoadMoreComplete();
        }
    };

    private CourseCenter mCourseCenter;
    List<MyRecord> mRecords = new ArrayList<>();
    private byte mType;

    public MyCoursesFragment() {
        mPage = 1;
        mCourseCenter = CourseCenter.getInstance(App.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_courses, container, false);
        mListView = (CustomListView) root.findViewById(R.id.lv_my_courses);

        mEmptyView = (EmptyGuideCommonView) root.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the type stays 0, which requests the learning list.
            mType = args.getByte("ARG_INITIAL_TYPE");
        }
        String hint = "";
        // Type 1 gets an empty hint. Every other type gets the quit-course confirmation text.
        if (mType != 1) {
            hint = "确认退出该课程?";
        }
        mAdapter = new MyCourseAdapter(getActivity(), hint);
        mAdapter.setUnSubscribeCourseListener(this);
        mListView.setAdapter(mAdapter);

        mAdapter.setData(mType, mRecords);
        // Pages until onSuccess hides the footer on the last page.
        mListView.setCanLoadMore(true);
        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request. The first load fetches page 1.
                mPage++;
                loadData();
            }
        });
        mIsPrepared = true;
        lazyLoad();
        return root;
    }

    final void loadData() {
        mEmptyView.setLoadingMode();
        // Types other than 0 and 1 send no request, so the empty view stays in loading mode.
        switch (mType) {
            case 0:
                mCourseCenter.getMyLearningList(mPage, mNewCallback);
                break;

            case 1:
                mCourseCenter.getMyPurchasedList(mPage, mNewCallback);
                break;
        }
    }

    @Override
    public void onUnSubscribe(int id, String title) {

    }

    @Override
    public final void lazyLoad() {
        if (mIsFirstLoad != true) {
            return;
        }
        // Loads only once the views exist and the fragment is visible. Called from onCreateView so
        // that a fragment already visible loads at once.
        if (!mIsPrepared || !isVisible) {
            return;
        }
        loadData();
    }
}
