/*
 * Lists the courses related to the one whose id arrives as the "nid" argument, fetched from
 * CourseCenter. Loading waits until the view exists and the fragment is visible, then runs once
 * for each created view through lazyLoad. The shared callback either fills the adapter's list or
 * switches the empty view's mode. Until results arrive, the empty view stays in loading mode.
 */
package com.belsavex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.adpter.NewSearchResultAdapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewDetailRelatingFragment extends BaseFragment {
    public static final String TAG = LogUtils.makeLogTag(NewDetailRelatingFragment.class);

    private CourseCenter mCourseCenter;
    private String mNid;
    private List<Course> mData;
    private NewSearchResultAdapter mAdapter;
    private boolean mIsFirstLoad = true;
    private boolean mIsPrepared;
    private EmptyGuideCommonView mEmptyView;
    private CustomListView mListView;

    /**
     * Appends non-empty results to mData, the list passed to mAdapter.setData, and refreshes the
     * list; an empty result or a server-side error shows no-data, and a failed request sets guide
     * type 2.
     */
    Callback<List<Course>> mRelatingCourseCallback = new CallbackWrapperV2<List<Course>>(getContext()) {
        @Override
        public void onSuccess(List<Course> relatingCourses, Response response) {
            if (Lists.isEmpty(relatingCourses)) {
                mEmptyView.setNoDataMode();
                return;
            }
            mData.addAll(relatingCourses);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(RetrofitError error) {
            mEmptyView.setGuideType(2);
        }

        @Override
        public void onServerError(ServerInfo serverInfo) {
            mEmptyView.setNoDataMode();
        }
    };

    public NewDetailRelatingFragment() {
        // Taken from the application instance, so it exists before any view or context is
        // attached.
        mCourseCenter = CourseCenter.getInstance(App.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_new_detail_relating, container, false);
        mListView = (CustomListView) mFragmentView.findViewById(R.id.lv_course);
        int padding = getResources().getDimensionPixelSize(R.dimen.layout_margin_little);
        // Sets the left and right padding to the margin, adds the margin to the current top
        // padding and leaves the bottom unchanged.
        mListView.setPadding(padding, padding + mListView.getPaddingTop(), padding, mListView.getPaddingBottom());

        mEmptyView = (EmptyGuideCommonView) mFragmentView.findViewById(R.id.empty_view);
        // The empty view stands in while mData is empty, starting in loading mode.
        mListView.setEmptyView(mEmptyView);
        mEmptyView.setLoadingMode();
        mListView.setBackgroundColor(getResources().getColor(R.color.white));
        // Makes the list fill its parent's height.
        mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        Bundle bundle = getArguments();
        if (bundle != null) {
            mNid = bundle.getString("nid");
        }
        mData = new ArrayList<>();
        // A new view starts with an empty list, so it loads again.
        mIsFirstLoad = true;
        mAdapter = new NewSearchResultAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setData(mData);
        mListView.setCanLoadMore(false);
        mIsPrepared = true;
        // If isVisible is false at this point, nothing is requested until lazyLoad runs again
        // while the fragment is visible.
        lazyLoad();
        return mFragmentView;
    }

    @Override
    public final void lazyLoad() {
        // Loads at most once per view. The flag is cleared only after the request is issued, so
        // calls made while hidden or before the view exists do not use up the load.
        if (!mIsFirstLoad) {
            return;
        }
        // Needs both a ready view and the base class's isVisible flag.
        if (mIsPrepared && isVisible) {
            mCourseCenter.getRelatingCourses(mNid, mRelatingCourseCallback);
            mIsFirstLoad = false;
        }
    }
}
