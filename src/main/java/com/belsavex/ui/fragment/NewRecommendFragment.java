/*
 * Shows recommended courses in a RecyclerView, with a header of advertisements, a "more" link and
 * an in-list empty view, all attached to NewCourseItemAdapter. RecommendPresenter loads data at
 * creation and on pull-to-refresh, then drives the fragment through IRecommendView: course and ad
 * lists, refresh state, and loading, no-data or network-error modes. The "more" click goes to the
 * parent only through the registered FragmentCallback.
 */
package com.belsavex.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.adpter.NewCourseItemAdapter;
import com.belsavex.interfaces.FragmentCallback;
import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.i.IRecommendView;
import com.belsavex.ui.presenter.RecommendPresenter;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.RecommendHeadView;
import com.belsavex.ui.widget.refresh.PullToRefreshView;
import com.belsavex.util.LogUtils;

import java.util.List;

public class NewRecommendFragment extends BaseFragment implements IRecommendView {


    NewCourseItemAdapter mCourseRecommendAdapter;
    @Bind(R.id.course_fragment_refresh)
    PullToRefreshView mPullToRefresh;
    @Bind(R.id.course_fragment_list)
    RecyclerView mListView;
    RecommendHeadView mHeadView;
    RecommendPresenter mPresenter;
    FragmentCallback mFragmentCallback;
    /**
     * Created in code and handed to the adapter, not bound from the layout, so ButterKnife.unbind
     * leaves it set.
     */
    EmptyGuideCommonView mEmptyView;

    View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until registerFragmentCallback has supplied a callback; event 1 is sent
            // on each click.
            if (mFragmentCallback != null) {
                mFragmentCallback.doEvent(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_course_fragment_layout, container, false);
        ButterKnife.bind(this, view);

        mCourseRecommendAdapter = new NewCourseItemAdapter(getActivity());

        mHeadView = new RecommendHeadView(getActivity());
        // The header and the "more" listener go to the adapter before it is attached to the
        // RecyclerView.
        mCourseRecommendAdapter.addHeadView(mHeadView);
        mCourseRecommendAdapter.setMoreListener(mMoreListener);

        mEmptyView = new EmptyGuideCommonView(getContext());
        mCourseRecommendAdapter.addEmptyView(mEmptyView);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mCourseRecommendAdapter);

        mPullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads from the network, while the first load and the retry
                // button use loadData.
                requestDataRefresh();
            }
        });
        mPresenter = new RecommendPresenter(getActivity(), this);
        mPresenter.loadData();
        return view;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // After onDestroyView the bound field is null, so late presenter calls are ignored.
        if (mPullToRefresh == null) {
            return;
        }
        if (!isRefreshing) {
            // Stopping is delayed by 1000 ms, while starting takes effect at once.
            mPullToRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been unbound during the delay.
                    if (mPullToRefresh != null) {
                        mPullToRefresh.setRefreshing(false);
                    }
                }
            }, 1000);
            return;
        }
        mPullToRefresh.setRefreshing(true);
    }

    public void requestDataRefresh() {
        mPresenter.loadDataFromNet();
    }

    @Override
    public void showCourseData(List<Course> data) {
        LogUtils.LOGD(TAG, "show data");
        // Only the adapter is updated; whether the empty view or the rows show is left to the
        // adapter.
        mCourseRecommendAdapter.setData(data);
    }

    @Override
    public void showAdvertisement(List<Advertisement> data) {
        mHeadView.update(data);
    }

    @Override
    public void setNoDataMode() {
        mEmptyView.setNoDataMode();
    }

    @Override
    public void setNetErrorMode() {
        // Switches the empty view to guide type 2 and shows a "重试" ("retry") button that runs the
        // initial load again.
        mEmptyView.setGuideType(2);
        mEmptyView.setButtonTextAndClick("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData();
            }
        });
    }

    @Override
    public void setLoadingMode() {
        mEmptyView.setLoadingMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is not released here, so its later calls rely on the null check in
        // setRefreshing.
        ButterKnife.unbind(this);
    }

    public void registerFragmentCallback(FragmentCallback callback) {
        this.mFragmentCallback = callback;
    }
}
