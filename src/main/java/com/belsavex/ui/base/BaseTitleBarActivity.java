/*
 * Gives BaseActivity subclasses a NewTitleBar toolbar. onCreate inflates the subclass layout from
 * getContentViewId, binds the toolbar and wires its left button, which finishes the activity
 * unless a custom listener was set. On API 23 and later, content lays out under a white status bar
 * with dark icons. The other methods forward to mTitleBar, so they only work after onCreate has
 * bound it.
 */
package com.belsavex.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.view.NewTitleBar;

public abstract class BaseTitleBarActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    protected NewTitleBar mTitleBar;
    private View.OnClickListener mLeftClickListener;

    /**
     * The returned layout must contain R.id.toolbar; otherwise onCreate throws
     * IllegalStateException.
     */
    public abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // If binding leaves mTitleBar null, a direct findViewById is tried before giving up with
        // an exception.
        ButterKnife.bind(this);
        if (mTitleBar == null) {
            mTitleBar = (NewTitleBar) findViewById(R.id.toolbar);
            if (mTitleBar == null) throw new IllegalStateException("No toolbar");
        }
        // mLeftClickListener is read at click time, so setLeftClickListener takes effect whenever
        // it is called, and setting it back to null restores finish().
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
        // 状态栏修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN draws content under the status bar and LIGHT_STATUS_BAR makes its
            // icons dark for the white color. From API 21, fitsSystemWindows on the title bar
            // insets the bar so it is not covered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
            }
            mTitleBar.setFitsSystemWindows(true);
        }
    }

    /**
     * The byte is passed straight to NewTitleBar.setMode without being checked here.
     */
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

    /**
     * Sets up the title bar's input field (mode 3).
     */
    public void initInputTitle(String hint, int imeAction, TextView.OnEditorActionListener actionListener,
                               TextWatcher watcher) {
        mTitleBar.initInput(hint, imeAction, actionListener, watcher);
    }

    public EditText getInputView() {
        return mTitleBar.getInputView();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightResource(int resourceId) {
        mTitleBar.setRightResource(resourceId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mTitleBar.setRightClickListener(listener);
    }

    public void setRightText(int textId) {
        mTitleBar.setRightText(textId);
    }

    public void setRightText(String text) {
        mTitleBar.setRightText(text);
    }

    public void showRightButton(boolean text) {
        mTitleBar.showButtonRight(text);
    }

    public void hideRightButton() {
        mTitleBar.hideButtonRight();
    }

    public View getRightButton() {
        return mTitleBar.getRightButton();
    }


    public void setTabs(ViewPager viewpager) {
        mTitleBar.setTab(viewpager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears mTitleBar, so no title bar method may be called after this point.
        ButterKnife.unbind(this);
    }
}
