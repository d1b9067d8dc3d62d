/*
 * Bottom status bar of a course detail screen that switches between loading, join or buy,
 * not-started, continue-learning, renew, retry and payment-confirming states. Callers first store
 * data with setPrice, setProgress and setLastPlay, then call setBottomBarType, which reads those
 * fields to pick labels and visibility. Of these setters, only setPrice changes a view at once,
 * the price tip; the others just store values. The payment-confirming layout sits in a ViewStub
 * that is inflated the first time type 5 is shown and is hidden again by each other state. Clicks
 * on retry and on the payment-confirming buttons reach the caller through DetailBottomBarCallback.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Judge;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;
import com.github.ybq.android.spinkit.style.DoubleBounce;

/**
 * 底部状态条
 */
public class DetailBottomBar extends FrameLayout implements View.OnClickListener{

    @Bind(R.id.pb_detail_loading)
    ProgressBar pbDetailLoading;
    @Bind(R.id.tv_detail_loading)
    TextView tvDetailLoading;
    @Bind(R.id.tv_detail_retry)
    TextView tvDetailRetry;
    @Bind(R.id.ll_detail_loading)
    RelativeLayout llDetailLoading;
    @Bind(R.id.iv_details_join_class_plus)
    ImageView ivDetailsJoinClassPlus;
    @Bind(R.id.tv_join_class_tip)
    TextView mTVJoinClassTip;
    @Bind(R.id.tv_class_price_tip)
    TextView mTVClassPriceTip;
    @Bind(R.id.layout_join_class)
    LinearLayout mLayoutJoinClass;
    @Bind(R.id.pb_learning_progress)
    ProgressBar mPBLearningProgress;
    @Bind(R.id.tv_continue_tip)
    MarqueeTextView mTVContinueTip;
    @Bind(R.id.layout_learning_progress)
    FrameLayout mLayoutLearningProgress;

    /**
     * These are looked up only after the stub is inflated in type 5, so they stay null until then.
     */
    TextView tvDetailsPayConfirmingCall;
    TextView tvDetailsPayConfirmingRepay;
    TextView tvDetailsPayConfirmingRefresh;
    /**
     * Null until type 5 is first shown; setPayConfirmLayoutGone treats null as nothing to hide
     * yet.
     */
    ViewStub vsDetailsPayConfirming;

    /**
     * Compared with exactly 0 to choose free or paid wording, so a free course must be set as 0.
     */
    private double mPrice;
    private boolean mIsStart;
    /**
     * Held until setBottomBarType(3) copies it to the progress bar, and only when mLastPlay is
     * non-null.
     */
    private int mProgress;
    private Judge.LastPlay mLastPlay;

    /**
     * May be null; onClick then ignores the click.
     */
    private DetailBottomBarCallback mCallback;

    private static final String TAG = LogUtils.makeLogTag(DetailBottomBar.class);

    /**
     * 底部状态栏回调接口
     */
    public interface DetailBottomBarCallback {

        /**
         * 加入课程的点击事件
         */
        void onJoinClick();

        /**
         * 开始学习点击事件
         */
        void onStartClick();

        /**
         * 拨打电话回调
         */
        void onCall();

        /**
         * 重新支付回调
         */
        void onRepay();

        /**
         * 刷新回调
         */
        void onRefresh();


    }

    /**
     * For a bar made in code: inflates and binds through the two-argument constructor.
     */
    public DetailBottomBar(Context context) {
        this(context, null);
    }

    public DetailBottomBar(Context context, AttributeSet attrs) {
        // The layout is inflated into this view before ButterKnife.bind, because binding requires
        // every listed view to exist. The progress bar max of 100 matches the 0 to 100 range that
        // setProgress expects.
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.custom_detail_bottom_bar, this, true);
        ButterKnife.bind(this);

        mPBLearningProgress.setMax(100);

        // Only the retry text is wired here; the payment-confirming buttons get their listeners
        // when the stub is inflated.
        tvDetailRetry.setOnClickListener(this);

        DoubleBounce bounce = new DoubleBounce();
        // SpinKit's DoubleBounce animation replaces the progress bar's default indeterminate
        // drawable.
        pbDetailLoading.setIndeterminateDrawable(bounce);

    }

    /**
     * 设置底部的状态栏类型
     * @param type 状态栏类型
     */
    public void setBottomBarType(byte type) {
        // Values without a case, such as 2, fall to the default branch and show the same join mode
        // as 1.
        switch (type) {
            // 正在加载中
            case 0:
                // Types 0 and 9 share showLoadingMode and differ only in the text resource: both
                // show the spinner and hide retry.
                showLoadingMode(R.string.detail_array_loading);
                break;
            case 9:
                showLoadingMode(R.string.detail_array_loading_failed);
                break;
            // 课程未开课
            case 6:
                mLayoutJoinClass.setVisibility(View.VISIBLE);
                mLayoutLearningProgress.setVisibility(View.GONE);
                setPayConfirmLayoutGone();
                // The hidden plus icon and setEnabled(false) below are not undone by the other
                // branches of this method.
                ivDetailsJoinClassPlus.setVisibility(GONE);
                mTVJoinClassTip.setText("暂未开课");
                mTVClassPriceTip.setVisibility(GONE);
                mLayoutJoinClass.setEnabled(false);
                llDetailLoading.setVisibility(GONE);
                break;
            // 继续学习
            case 3:
                mLayoutJoinClass.setVisibility(View.GONE);
                mLayoutLearningProgress.setVisibility(View.VISIBLE);
                setPayConfirmLayoutGone();
                llDetailLoading.setVisibility(GONE);

                // Shows "开始学习" whenever there is no last play, started or not (a course can be
                // started by a mark alone); the else branch reads mLastPlay.
                if (null == mLastPlay) {
                    mTVContinueTip.setText("开始学习");
                    mTVContinueTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_tips));

                } else {
                    String videoName = mLastPlay.getChapter_name();
                    LogUtils.LOGD(TAG, "videoName = " + videoName);
                    // mProgress reaches the bar only here, so a progress set after this call shows
                    // only on the next setBottomBarType(3).
                    mPBLearningProgress.setProgress(mProgress);
                    mTVContinueTip.setText("继续观看:" + videoName);
                    // The chapter text uses a different size dimension from the start label.
                    mTVContinueTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_tips2));
                }
                break;
            // 重新购买
            case 8:
                mLayoutJoinClass.setVisibility(View.VISIBLE);
                mLayoutLearningProgress.setVisibility(View.GONE);
                setPayConfirmLayoutGone();
                // A price of 0 offers to rejoin with no price tip. Any other price shows the tip
                // text written by setPrice, with the renew label.
                if (mPrice == 0) {
                    mTVClassPriceTip.setVisibility(View.GONE);
                    mTVJoinClassTip.setText("重新加入");
                } else {
                    mTVClassPriceTip.setVisibility(View.VISIBLE);
                    mTVJoinClassTip.setText("立即续费");
                }
                llDetailLoading.setVisibility(GONE);
                break;
            // 个人数据加载失败，可重试
            case 7:
                // Retry state: the spinner is hidden and the retry text is shown, and a click on
                // it reaches onRefresh through onClick.
                mLayoutLearningProgress.setVisibility(View.GONE);
                mTVClassPriceTip.setVisibility(View.GONE);
                setPayConfirmLayoutGone();
                llDetailLoading.setVisibility(View.VISIBLE);
                pbDetailLoading.setVisibility(View.GONE);
                tvDetailLoading.setText("个人数据加载失败");
                tvDetailRetry.setVisibility(View.VISIBLE);
                break;
            // 支付待确认
            case 5:
                LogUtils.LOGD(TAG, "支付待确认中");
                mLayoutJoinClass.setVisibility(View.GONE);
                mLayoutLearningProgress.setVisibility(View.GONE);
                // The stub is inflated once. Calling setVisibility(VISIBLE) on a ViewStub inflates
                // its layout, and only after that can the three buttons be found and given
                // listeners. Later passes skip this block, and from then on the stub forwards
                // setVisibility to the inflated layout.
                if (null == vsDetailsPayConfirming) {
                    vsDetailsPayConfirming = (ViewStub) findViewById(R.id.vs_details_pay_confirming);
                    vsDetailsPayConfirming.setVisibility(VISIBLE);
                    tvDetailsPayConfirmingCall = (TextView) findViewById(R.id.tv_details_pay_confirming_call);
                    tvDetailsPayConfirmingRepay = (TextView) findViewById(R.id.tv_details_pay_confirming_repay);
                    tvDetailsPayConfirmingRefresh = (TextView) findViewById(R.id.tv_details_pay_confirming_refresh);
                    tvDetailsPayConfirmingCall.setOnClickListener(this);
                    tvDetailsPayConfirmingRepay.setOnClickListener(this);
                    tvDetailsPayConfirmingRefresh.setOnClickListener(this);
                }
                // On the first pass this repeats the call above with no further effect. On later
                // passes it shows the layout again after another state hid it.
                vsDetailsPayConfirming.setVisibility(VISIBLE);
                mTVClassPriceTip.setVisibility(GONE);
                llDetailLoading.setVisibility(GONE);
                break;
            // 未加入课程
            case 1:
            default:
                showJoinMode();
                break;
        }
    }

    /**
     * 设置正在加载
     *
     * @param resId 加载提示语id
     */
    private void showLoadingMode(int resId) {
        mLayoutJoinClass.setVisibility(View.GONE);
        mLayoutLearningProgress.setVisibility(View.GONE);
        setPayConfirmLayoutGone();
        llDetailLoading.setVisibility(View.VISIBLE);
        pbDetailLoading.setVisibility(View.VISIBLE);
        tvDetailLoading.setText(resId);
        tvDetailRetry.setVisibility(GONE);
    }

    /**
     * 显示未参加的模式，未开课除外
     */
    private void showJoinMode() {
        mLayoutJoinClass.setVisibility(View.VISIBLE);
        mLayoutLearningProgress.setVisibility(View.GONE);
        setPayConfirmLayoutGone();

        // Example: price 0 gives 加入课程 with no price tip, while price 30 gives 购买课程 with the tip
        // showing the text setPrice wrote.
        if (mPrice == 0) {
            mTVJoinClassTip.setText("加入课程");
        } else {
            mTVJoinClassTip.setText("购买课程");
        }
        // type 7 hides the price tip; show it again for a paid course
        mTVClassPriceTip.setVisibility(mPrice == 0 ? View.GONE : View.VISIBLE);
        llDetailLoading.setVisibility(View.GONE);
    }

    /**
     * 设置当前课程的价格
     *
     * @param price 课程价格，大于等于0的双精度浮点数
     */
    public void setPrice(double price) {
        // A nonzero price writes the tip's text and background but does not make it visible;
        // showJoinMode or type 8 does that, so call this before setBottomBarType. A zero price
        // hides the tip at once.
        mPrice = price;
        if (mPrice == 0) {
            mTVClassPriceTip.setVisibility(View.GONE);
        } else {
            mTVClassPriceTip.setText("￥" + Utils.getDecimalWith2Number(mPrice));
            mTVClassPriceTip.setBackgroundColor(getResources().getColor(R.color.red_de4e4e));
        }
    }

    /**
     * 设置课程进度
     *
     * @param progress 课程进度，0 - 100
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * 设置是否开始学习
     *
     * @param isStart 是否开始学习
     */
    public void setIsStart(boolean isStart) {
        this.mIsStart = isStart;
    }

    /**
     * 设置最近一次的学习
     *
     * @param lastPlay 最近一次的学习记录
     */
    public void setLastPlay(Judge.LastPlay lastPlay) {
        this.mLastPlay = lastPlay;
    }

    /**
     * 设置底部按钮的回调
     *
     * @param callback 底部按钮的回调
     */
    public void setDetailBottomBarCallback(DetailBottomBarCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置支付确认中布局为不可见
     */
    private void setPayConfirmLayoutGone() {
        if (null == vsDetailsPayConfirming) {
            return;
        }
        vsDetailsPayConfirming.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Refresh and retry share onRefresh. Clicks when no callback is set, or on views with
        // other ids, do nothing.
        switch (v.getId()) {
            case R.id.tv_details_pay_confirming_call:
                if (null != mCallback) {
                    mCallback.onCall();
                }
                break;
            case R.id.tv_details_pay_confirming_repay:
                if (null != mCallback) {
                    mCallback.onRepay();
                }
                break;
            case R.id.tv_details_pay_confirming_refresh:
            case R.id.tv_detail_retry:
                if (null != mCallback) {
                    mCallback.onRefresh();
                }
                break;
        }
    }
}
