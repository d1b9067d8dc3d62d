/*
 * Shows recommended courses in a pull-to-refresh list with an advertisement header, a clickable
 * footer and an empty-state view. onCreateView binds the views and attaches the header and footer
 * before the adapter. It then creates the presenter and starts a load. The presenter calls back
 * through the view-interface methods to fill in data or to switch the empty view between its
 * loading, no-data and network-error modes. Pulling down asks the presenter to load from the
 * network, and the footer and adapter share one listener that forwards an event to the registered
 * callback.
 */
package com.belsavex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.adpter.NewGroupCourseItemAdapter;
import com.belsavex.interfaces.FragmentCallback;
import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.activity.SearchActivity;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.i.IRecommendView;
import com.belsavex.ui.presenter.RecommendPresenter;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.RecommendFooterView;
import com.belsavex.ui.view.RecommendHeadView;
import com.belsavex.ui.widget.refresh.PullToRefreshView;
import com.belsavex.util.LogUtils;

import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, IRecommendView {

    @Bind(R.id.lv_sub_view)
    ListView mListView;
    @Bind(R.id.pull_to_refresh)
    PullToRefreshView mPullToRefresh;

    RecommendHeadView mHeadView;
    RecommendFooterView mFootView;
    NewGroupCourseItemAdapter mCourseRecommendAdapter;
    FragmentCallback mFragmentCallback;
    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;
    RecommendPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Must run before any bound field is used, and the binder throws if one of the bound ids
        // is missing from fragment_recommend.
        ButterKnife.bind(this, view);

        // create header view of list , add header view to list ,
        // must add header view before set adapter
        mHeadView = new RecommendHeadView(getActivity());
        mListView.addHeaderView(mHeadView);

        // 添加底部视图，点击时触发更多事件
        mFootView = new RecommendFooterView(getActivity());
        mListView.addFooterView(mFootView);
        mFootView.setListener(mMoreListener);

        // 设置空数据视图
        mListView.setEmptyView(mEmptyView);

        mCourseRecommendAdapter = new NewGroupCourseItemAdapter(getActivity(), mMoreListener);
        mListView.setAdapter(mCourseRecommendAdapter);

        // 设置下拉刷新
        mPullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDataRefresh();
            }
        });

        // load data
        mPresenter = new RecommendPresenter(getActivity(), this);
        mPresenter.loadData();
        return view;
    }

    /**
     * Shared by the footer and the adapter, and it does nothing until registerFragmentCallback has
     * supplied a callback.
     */
    View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mFragmentCallback != null) {
                mFragmentCallback.doEvent(1);
            }
        }
    };

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (mPullToRefresh != null) {
            if (!isRefreshing) {
                mPullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been unbound during the delay.
                        if (mPullToRefresh != null) {
                            mPullToRefresh.setRefreshing(false);
                        }
                    }
                }, 1000);
            } else {
                mPullToRefresh.setRefreshing(true);
            }
        }
    }

    /**
     * Needs onCreateView to have run first, because mPresenter is created there.
     */
    public void requestDataRefresh() {
        mPresenter.loadDataFromNet();
    }

    @Override
    public void showCourseData(List<Course> course) {
        LogUtils.LOGD(TAG, "show data");
        mCourseRecommendAdapter.setData(course);
    }

    @Override
    public void showAdvertisement(List<Advertisement> ads) {
        mHeadView.update(ads);
    }

    @Override
    public void setNoDataMode() {
        mEmptyView.setNoDataMode();
    }

    @Override
    public void setNetErrorMode() {
        // The retry button reruns the full loadData path, not loadDataFromNet.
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
    public void onClick(View v) {
        // Only a click on iv_search is handled, opening the search screen, and any other id is
        // ignored.
        switch (v.getId()) {
        case R.id.iv_search:
            SearchActivity.launchSearchActivity(getActivity());
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which is why setRefreshing checks mPullToRefresh for null.
        ButterKnife.unbind(this);
    }

    /**
     * Replaces any earlier callback, and passing null turns footer and adapter clicks into no-ops.
     */
    public void registerFragmentCallback(FragmentCallback callback) {
        mFragmentCallback = callback;
    }
}
