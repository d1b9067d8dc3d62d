/*
 * Both hooks are read once, right after super.onCreate, so a subclass's getInverseView must
 * already return its view at that point. Only when both hooks give a result on KitKat or later is
 * the window made translucent and the view padded.
 */
package com.belsavex.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.belsavex.R;
import com.belsavex.util.GUIUtils;

/**
 * A title-bar screen that can also show the bar's tab strip for a pager. A screen whose
 * isNavigationBarTransparent() is true draws under a translucent navigation bar, and its
 * getInverseView() is padded so that its end stays above the bar.
 */
public abstract class BaseToolbarActivity extends BaseTitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inverseView = getInverseView();
        // FLAG_TRANSLUCENT_NAVIGATION is only available from KitKat on. The bar height is added to
        // the existing bottom padding: for example, 16 px plus a 96 px bar gives 112 px.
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

    /**
     * Shows the title bar's tab strip for the pages of viewPager.
     */
    public void initTab(ViewPager viewPager) {
        // setTabs links the strip to the pager, and then the strip is made visible in mTitleBar.
        setTabs(viewPager);
        mTitleBar.findViewById(R.id.mSlidingTabLayout).setVisibility(View.VISIBLE);
    }
}
