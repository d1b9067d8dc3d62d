package com.belsavex.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.view.NewTitleBar;
import com.belsavex.util.GUIUtils;

/**
 * Screen with a NewTitleBar at R.id.toolbar in its layout getContentViewId(). A screen whose
 * isNavigationBarTransparent() is true draws under a translucent navigation bar, and its
 * getInverseView() is padded so that its end stays above the bar.
 */
public abstract class BaseToolbarActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    protected NewTitleBar mTitleBar;
    private View.OnClickListener mLeftClickListener;

    public abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        // Set once. setLeftClickListener swaps behaviour later, and passing null restores
        // finish().
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener == null) {
                    finish();
                } else {
                    mLeftClickListener.onClick(v);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
            mTitleBar.setFitsSystemWindows(true);
        }
        View inverseView = getInverseView();
        if (isNavigationBarTransparent() && inverseView != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            inverseView.setPadding(inverseView.getPaddingLeft(), inverseView.getPaddingTop(),
                    inverseView.getPaddingRight(), inverseView.getPaddingBottom() + GUIUtils.getNavigationBarHeight());
        }
    }

    /**
     * The scrolling view that runs under a transparent navigation bar; null when there is none.
     */
    public View getInverseView() {
        return null;
    }

    public boolean isNavigationBarTransparent() {
        return false;
    }

    public void setMode(byte mode) {
        mTitleBar.setMode(mode);
    }

    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        mTitleBar.setTitle(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightText(String text) {
        mTitleBar.setRightText(text);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mTitleBar.setRightClickListener(listener);
    }

    /**
     * Shows the title bar's tab strip for the pages of viewPager.
     */
    public void initTab(ViewPager viewPager) {
        mTitleBar.setTab(viewPager);
        mTitleBar.findViewById(R.id.mSlidingTabLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
