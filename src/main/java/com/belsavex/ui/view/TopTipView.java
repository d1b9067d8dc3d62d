/*
 * The banner mFlMask is made visible when a 500 ms alpha fade-in starts. A Handler then triggers a
 * 500 ms fade-out, which sets the banner to GONE when it ends, so the hidden tip takes no layout
 * space. Both animators are built once after binding and reused by every show and hide. The light
 * and dark modes only swap the icon, text color and background of the already bound views.
 */
package com.belsavex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;

/**
 * 顶部提示信息的view，其实就是图片与文字，2秒后消失，根据场景，有亮暗两种模式
 */
public class TopTipView extends LinearLayout {

    @Bind(R.id.fl_mask)
    FrameLayout mFlMask;
    @Bind(R.id.iv_mask)
    ImageView ivMask;
    @Bind(R.id.tv_mask)
    TextView tvMask;

    /**
     * Both animators are created in initView and target mFlMask, so they need the binding to have
     * run first.
     */
    ObjectAnimator mFadeInAnimator;
    ObjectAnimator mFadeOutAnimator;

    /**
     * A Handler created with no arguments posts to the looper of the thread that builds the view.
     */
    Handler mHandler = new Handler();

    public TopTipView(Context context) {
        super(context);
        initView();
    }

    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_tip, this);
        ButterKnife.bind(this);

        mFadeInAnimator = ObjectAnimator.ofFloat(mFlMask, "alpha", 0.0f, 1.0f);
        mFadeInAnimator.setDuration(500);

        mFadeOutAnimator = ObjectAnimator.ofFloat(mFlMask, "alpha", 1.0f, 0.0f);
        mFadeOutAnimator.setDuration(500);

        // Making the banner visible at animation start lets the alpha change be seen even if the
        // banner was GONE before.
        mFadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                mFlMask.setVisibility(VISIBLE);
            }
        });
        mFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                mFlMask.setVisibility(GONE);
            }
        });
    }

    /**
     * 显示提示，显示两秒后消失
     */
    public void showView() {
        mFadeInAnimator.start();
        // The hide is posted 2000 ms after the fade-in starts. With a 500 ms fade-in, the tip
        // stays fully opaque for about 1500 ms before it fades out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                hideView();
            }
        }, 2000);
    }

    public void hideView() {
        mFadeOutAnimator.start();

    }

    /**
     * 设置为浅色模式
     */
    public void setLightMode() {
        ivMask.setImageResource(R.drawable.img_success);
        tvMask.setTextColor(Color.BLACK);
        mFlMask.setBackgroundColor(Color.WHITE);
    }

    /**
     * 设置为深色模式
     */
    public void setDarkMode() {
        ivMask.setImageResource(R.drawable.img_error);
        tvMask.setTextColor(Color.WHITE);
        // The dark background is read from the colorTipMask color resource, unlike the fixed white
        // used in light mode.
        mFlMask.setBackgroundColor(getContext().getResources().getColor(R.color.colorTipMask));
    }
}
