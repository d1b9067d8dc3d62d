/*
 * Base fragment that builds the same cube-grid loading dialog as BaseActivity in onCreate. It
 * tracks whether the fragment is shown to the user through setUserVisibleHint. Each time the hint
 * turns true it calls lazyLoad, and lazyLoad, switchIn and switchOut are empty hooks for
 * subclasses.
 */
package com.belsavex.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.belsavex.R;
import com.belsavex.util.LogUtils;
import com.github.ybq.android.spinkit.style.CubeGrid;

/**
 * 基类Fragment
 */
@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment {
    /**
     * Mirrors the most recent user-visible hint: true after the hint turns on and false after it
     * turns off.
     */
    protected boolean isVisible;
    protected Dialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() supplies a context for
        // the dialog here.
        loadingDialog = new Dialog(getActivity(), R.style.LoadingDialog);
        View view = View.inflate(getActivity(), R.layout.dialog_loading, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
        CubeGrid sprite = new CubeGrid();
        progressBar.setIndeterminateDrawable(sprite);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        LogUtils.LOGD(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.LOGD(TAG , "onCreate");
    }

    /**
     * Calling this before onCreate has built loadingDialog would dereference null.
     */
    public void showLoadingDialog() {
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static final String TAG = LogUtils.makeLogTag(BaseFragment.class);
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.LOGD(TAG, "setUserVisibleHint");
        if (getUserVisibleHint()) {
            isVisible = true;
            LogUtils.LOGD(TAG, "onVisible");
            lazyLoad();

        } else {
            isVisible = false;
        }
    }

    public void switchIn() {
    }

    public void switchOut() {
    }

    //每次对用户可见时调用
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD(TAG, "onDestroy");
    }


}
