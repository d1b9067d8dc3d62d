/*
 * Shows a compound block of the user's joined courses, with at most two course items. The layout
 * is inflated into this view and bound before anything else runs. After that, exactly one section
 * is made visible per state: no-login, no-data text, loading, network error or the course list.
 * The starting state depends on whether the account is logged in. Callers then switch state
 * through the show methods or update, and attach click handlers to the title row and the reload
 * button.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.List;

public class ThreeItemMyCourseView extends LinearLayout {
    private static final String TAG = LogUtils.makeLogTag(ThreeItemMyCourseView.class);
    @Bind(R.id.rl_no_login)
    RelativeLayout mRlNoLogin;
    @Bind(R.id.tv_no_course)
    TextView mTvNoCourse;
    @Bind(R.id.ll_my_join_course)
    LinearLayout mLlMyJoinCourse;
    @Bind(R.id.rl_my_course)
    RelativeLayout mRlMyCourse;
    @Bind(R.id.lev_loading)
    LoadingEmptyView mLEVLoading;
    @Bind(R.id.sp)
    ImageView mSp;

    /**
     * Holds two item slots in the order of the listed ids; update indexes them 0 and 1.
     */
    @Bind({R.id.mciv_my_join_one, R.id.mciv_my_join_two})
    MyCourseItemView[] mMcivMyJoin;

    @Bind(R.id.btn_reload)
    Button btnReload;

    @Bind(R.id.ll_error)
    LinearLayout llError;

    public ThreeItemMyCourseView(Context context) {
        super(context);
        initView();
    }

    public ThreeItemMyCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
LogUtils.LOGD(TAG,"测试");
        // Attaches the inflated layout directly to this view. The bind call after it needs those
        // children present, and every field stays null until it has run.
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_join, this, true);
        ButterKnife.bind(this);
        // The starting mode comes from the login state when the view is built. A logged-in user
        // sees the no-data text until update or another mode call replaces it.
        if (AccountManager.getInstance(getContext()).isLogin()) {
            showNoDataMode();
        } else {
            showNoLoginMode();
        }

    }

    public void update(List<MyRecord> myCourses) {
        // An empty list, as judged by Lists.isEmpty, shows the no-data text instead of any items.
        if (Lists.isEmpty(myCourses)) {//空数据
            showNoDataMode();
        } else {//用最多两个itemview
            // For example, 5 records give min 2, so both slots are filled and mSp is shown; 1
            // record gives min 1, so only slot 0 is filled and mSp is hidden.
            int min = Math.min(2, myCourses.size());

            if (min == 2) {
                mSp.setVisibility(VISIBLE);
            } else {
                mSp.setVisibility(GONE);
            }

            // Walks both slots every time, so a slot filled by an earlier, longer list is hidden
            // again when the new list is shorter.
            for (int i = 0; i < 2; i++) {
                if (i < min) {
                    mMcivMyJoin[i].setVisibility(VISIBLE);
                    MyRecord item = myCourses.get(i);
                    mMcivMyJoin[i].update(item);
                } else {
                    mMcivMyJoin[i].setVisibility(GONE);
                }
            }

            // Leaves the course list as the only visible state section.
            mRlNoLogin.setVisibility(GONE);
            mLlMyJoinCourse.setVisibility(VISIBLE);
            mTvNoCourse.setVisibility(GONE);
            mLEVLoading.setVisibility(GONE);
            llError.setVisibility(GONE);
        }

    }

    /**
     * Only the error section stays visible. The reload button inside it gets its handler from
     * setReloadButtonClickListener.
     */
    public void showNetErrorMode() {
        llError.setVisibility(VISIBLE);
        llError.invalidate();
        mRlNoLogin.setVisibility(GONE);
        mLlMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(GONE);
        mLEVLoading.setVisibility(GONE);
    }

    /**
     * 显示无数据模式，空数据时
     */
    public void showNoDataMode() {

        mRlNoLogin.setVisibility(GONE);
        mLlMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(VISIBLE);
        mTvNoCourse.invalidate();
        mLEVLoading.setVisibility(GONE);
        llError.setVisibility(GONE);
    }

    /**
     * 显示未登录模式
     */
    public void showNoLoginMode() {
        mRlNoLogin.setVisibility(VISIBLE);
        mLlMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(GONE);
        mLEVLoading.setVisibility(GONE);
        llError.setVisibility(GONE);

    }

    /**
     * 显示加载中模式
     */
    public void showLoadingMode() {
        mRlNoLogin.setVisibility(GONE);
        mLlMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(GONE);
        mLEVLoading.setVisibility(VISIBLE);
        llError.setVisibility(GONE);
    }

    /**
     * 设置标题的点击监听器，
     *
     * @param titleListener 监听器
     */
    public void setOnTitleViewClickListener(OnClickListener titleListener) {
        // The listener is attached to the title row, mRlMyCourse, and works whatever the current
        // mode is.
        mRlMyCourse.setOnClickListener(titleListener);
    }


    public void setReloadButtonClickListener(OnClickListener listener) {
        btnReload.setOnClickListener(listener);

    }
}
