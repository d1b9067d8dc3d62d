/*
 * Shows collected courses, fetched page by page from CourseCenter, in a CustomListView, with an
 * EmptyGuideCommonView standing in while loading, when there is no data, or after a failure.
 * onCreate wires the adapter to the shared mData list, and loadData appends each fetched page to
 * that same list and notifies the adapter. Long-pressing a row asks for confirmation, and
 * confirming calls the listener set in onCreate. That listener asks the server to uncollect the
 * course and, on success, removes the row by its position.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.interfaces.OnUnSubscribeListener;
import com.belsavex.model.v2.Collection;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.PageHeaderHandler;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.MyCollectionItemView;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCollectionActivity extends BaseToolbarActivity {
    @Bind(R.id.lv_activity_my_collection) CustomListView mListView;

    List<Collection> mData = new ArrayList<>();

    @Bind(R.id.empty_view_activity_my_collection) EmptyGuideCommonView mEmptyView;

    /**
     * Starts at 1 and is only incremented before a load-more request; the first load and every
     * retry reuse the current value.
     */
    int mPage = 1;
    CollectionAdapter mAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView.setCanLoadMore(false);
        mAdapter = new CollectionAdapter(this);
        mAdapter.setUnSubscribeCourseListener(new OnUnSubscribeListener() {
            // The removal in onSuccess relies on position still indexing the same course when the
            // reply arrives.
            @Override public final void onUnSubscribe(final int position, String id) {
                CourseCenter.getInstance(MyCollectionActivity.this)
                    .unCollectTheCourse(id, new CallbackWrapperV2<ServerInfo>(MyCollectionActivity.this) {
                        @Override public final void onSuccess(ServerInfo serverInfo, Response response) {
                            //if UnSubscribe success
                            mData.remove(position);
                            // The adapter holds this same list, so the removal is already in its
                            // data and only needs a redraw.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override public final void onFinish() {
                            hideLoadingDialog();
                        }
                    });
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        // The adapter keeps this list object itself, not a copy, so later addAll and remove calls
        // on mData appear after notifyDataSetChanged without calling setData again.
        mAdapter.setData(mData);

        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override public final void onLoadMore() {
                // The page is advanced before loading, so the second load-more asks for page 3.
                // After a failure the page stays advanced, and the retry button requests that same
                // page.
                mPage++;
                loadData();
            }
        });

        mEmptyView.setLoadingMode();

        setTitle("我的收藏");
        setMode((byte) 1);

        loadData();
    }

    final void loadData() {
        // Each call puts the empty view back into loading mode first, which matters on a retry
        // after a failure has switched its guide type.
        mEmptyView.setLoadingMode();
        CourseCenter.getInstance(this)
            .getMyCollectionList(mPage, new CallbackWrapperV2<List<Collection>>(MyCollectionActivity.this) {
                @Override public final void onSuccess(List<Collection> collectionList, Response response) {
                    // Pages are appended and never replace earlier ones, so page 2 rows follow
                    // page 1. Switching to no-data mode means an empty first page ends in that
                    // state rather than in loading.
                    mData.addAll(collectionList);
                    mAdapter.notifyDataSetChanged();
                    mEmptyView.setNoDataMode();

                    PageHeaderHandler.PageHeader pageHeader = PageHeaderHandler.getPageHeader(response);
                    // When the header reports the current page as the last one, for example page 3
                    // of 3, the load-more footer is hidden.
                    if (pageHeader.mCurrentPage == pageHeader.mPageCount) {
                        mListView.hideLoadMoreView();
                    }
                }

                @Override public final void onFailure(RetrofitError error) {
                    mEmptyView.setGuideType(2);
                    mEmptyView.setButtonTextAndClick("重试", new View.OnClickListener() {
                        @Override public final void onClick(View v) {
                            loadData();
                        }
                    });
                }

                @Override public final void onFinish() {
                    mListView.onLoadMoreComplete();
                }
            });
    }

    @Override public View getInverseView() {
        return mListView;
    }

    @Override public int getContentViewId() {
        return R.layout.activity_my_collection;
    }

    @Override public boolean isNavigationBarTransparent() {
        return true;
    }

    /**
     * Renders each Collection in a MyCollectionItemView and turns a confirmed long press into an
     * unsubscribe callback; the list it shows is owned by the activity.
     */
    static final class CollectionAdapter extends BaseAdapter {
        Context mContext;
        List<Collection> mData;
        OnUnSubscribeListener mUnSubscribeCourseListener;

        public CollectionAdapter(Context context) {
            this.mContext = context;
        }

        public final void setUnSubscribeCourseListener(OnUnSubscribeListener unSubscribeCourseListener) {
            this.mUnSubscribeCourseListener = unSubscribeCourseListener;
        }

        public final void setData(List<Collection> data) {
            this.mData = data;
        }

        @Override public final int getCount() {
            if (Lists.isEmpty(mData)) {
                return 0;
            } else {
                return mData.size();
            }
        }

        @Override public final Collection getItem(int position) {
            if (Lists.isEmpty(mData)) {
                return null;
            }
            return mData.get(position);
        }

        /**
         * The id is just the position, so ids shift when rows are removed: after an earlier row
         * goes, the row at position 3 moves to position 2 and reports id 2.
         */
        @Override public final long getItemId(int position) {
            return position;
        }

        @Override public final View getView(final int position, View convertView, ViewGroup parent) {
            Collection course = getItem(position);

            MyCollectionItemView myCollectionItemView;
            // A recycled convertView is reused, and a new item view is built only when none is
            // passed in. Either way the view is refilled from the current course.
            if (convertView == null) {
                myCollectionItemView = new MyCollectionItemView(mContext);
                convertView = myCollectionItemView;
            }

            myCollectionItemView = (MyCollectionItemView) convertView;
            myCollectionItemView.update(course);

            // The listener is replaced on every bind, so a recycled view reports the position it
            // currently shows, not the one it was created for.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public final boolean onLongClick(View v) {
                    DialogBuilder.showPopupWindow(mContext, "确认取消收藏该课程?", new DialogBuilder.DialogListener() {
                        @Override public final void onConfirmClick() {
                            if (mUnSubscribeCourseListener != null) {
                                // getItem is read again when the user confirms, so the id comes
                                // from whatever course sits at this position at that moment.
                                mUnSubscribeCourseListener.onUnSubscribe(position, getItem(position).getId());
                            }
                        }

                        @Override public final void onCancelClick() {

                        }
                    });
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            return convertView;
        }
    }
}
