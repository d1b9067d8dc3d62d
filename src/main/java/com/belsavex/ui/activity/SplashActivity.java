/*
 * Runs the launch screen: it goes fullscreen, starts a cleanup service, shows the app version and
 * a year range, then plays a chain of animations whose end opens the next screen.
 * AnimationListener drives the chain, with the end of each animation starting the next: logo
 * entrance, logo slide with ripple, first title fade, second title fade. After the last one it
 * picks GuideActivity or MainActivity from stored preferences and may upload an install log. Two
 * seconds later it opens that screen and finishes itself.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.media.download.ClearDirtyDataServer;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.net.center.LogCenter;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.view.RippleBackground;
import com.belsavex.util.Utils;

import java.util.Calendar;

public class SplashActivity extends BaseActivity {

    /**
     * Set once in onStart. onAnimationEnd compares against it to recognise the first step of the
     * chain.
     */
    private Animation portaitTransAnimation;
    @Bind(R.id.mIVLogo)
    ImageView mIVLogo;
    @Bind(R.id.mTvTitle1)
    TextView mTvTitle1;
    @Bind(R.id.mTvTitle2)
    TextView mTvTitle2;
    @Bind(R.id.mTvVersion)
    TextView mTvVersion;
    @Bind(R.id.mTvDescribe)
    TextView mTvDescribe;
    @Bind(R.id.mRb)
    RippleBackground mRb;
    /**
     * Delay in milliseconds between the end of the last fade and opening the next screen.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务根时直接结束，避免重复打开启动页
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        // From API level M on, a light status bar is requested, content is laid out behind it and
        // the bar is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        DownloadManager.getInstance();
        Intent intent = new Intent(this, ClearDirtyDataServer.class);
        startService(intent);

        String versionName = Utils.getAppVersionName(this);
        // TextUtils.isEmpty covers both null and empty, so a missing version name hides the view
        // instead of formatting an empty value.
        if (TextUtils.isEmpty(versionName)) {
            mTvVersion.setVisibility(View.GONE);
        } else {
            mTvVersion.setText(String.format(getString(R.string.splash_version), versionName));
        }
        // The text shows the fixed start year alone while the current year is not later than it,
        // and otherwise a range from the start year to the current year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String date = "2015";
        if (2015 < currentYear){
            date = date + " - " + currentYear;
        }
        mTvDescribe.setText(String.format(getString(R.string.splash_years), date));

    }

    @Override
    public void onStart() {
        super.onStart();
        // The chain starts on the first onStart only. Coming back to the screen lets the chain
        // already running go on, so the next screen opens once.
        if (portaitTransAnimation != null) {
            return;
        }
        AnimationListener listener = new AnimationListener();
        portaitTransAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
        portaitTransAnimation.setAnimationListener(listener);
        mIVLogo.startAnimation(portaitTransAnimation);

    }

    @Override
    public boolean receivePush() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final class AnimationListener implements Animation.AnimationListener {
        private TranslateAnimation translateAni;
        private AlphaAnimation descriptionAlpha;
        private AlphaAnimation descriptionAlpha2;

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Identity checks pick the step. The listener is attached only to these four
            // animations, so the final else runs only when descriptionAlpha2 ends.
            if (portaitTransAnimation == animation) {
                mIVLogo.setVisibility(View.VISIBLE);
                // The logo moves from 17% of its own height above its place down to its place over
                // 250 ms. setFillAfter keeps the final position.
                translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.17f,
                        Animation.ABSOLUTE, 0f);
                translateAni.setDuration(250);
                translateAni.setAnimationListener(this);
                translateAni.setFillAfter(true);
                mIVLogo.setAnimation(translateAni);
                translateAni.startNow();

                mRb.startRippleAnimation();
            } else if (translateAni == animation) {
                mTvTitle1.setVisibility(View.VISIBLE);
                descriptionAlpha = new AlphaAnimation(0f, 1f);
                descriptionAlpha.setDuration(300);
                descriptionAlpha.setAnimationListener(this);
                descriptionAlpha.setFillAfter(true);
                // Each title waits 100 ms and then fades in over 300 ms.
                descriptionAlpha.setStartOffset(100);
                mTvTitle1.setAnimation(descriptionAlpha);
                descriptionAlpha.startNow();
            } else if (descriptionAlpha == animation) {
                mTvTitle2.setVisibility(View.VISIBLE);
                descriptionAlpha2 = new AlphaAnimation(0f, 1f);
                descriptionAlpha2.setDuration(300);
                descriptionAlpha2.setAnimationListener(this);
                descriptionAlpha2.setFillAfter(true);
                descriptionAlpha2.setStartOffset(100);
                mTvTitle2.setAnimation(descriptionAlpha2);
                descriptionAlpha2.startNow();
            } else {
                final Intent intent;
                SharedPreferences sp = getSharedPreferences("belsavex_normal", MODE_PRIVATE);
                // A missing or non-positive guide version code sends the user to GuideActivity.
                // For example, the default -1 for an absent key leads there, while a stored 3
                // leads to MainActivity.
                int localVerCode = sp.getInt("splash_guide_version_code", -1);
                if (localVerCode <= 0) {
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }

                // A missing key counts as a first install. Otherwise the log is uploaded only when
                // the installed version code exceeds the stored one. If version_code is absent,
                // the default equals the current code, so nothing is uploaded. For example,
                // installed 12 with stored 11 uploads, while 12 and 12 does not.
                boolean firstInstall = sp.getBoolean("splash_first_install", true);

                if (firstInstall) {
                    // 第一次安装上传记录
                    LogCenter.getInstance().uploadInstallLog(firstInstall);
                } else {
                    int versionCode = Utils.getAppVersionCode(SplashActivity.this);
                    int oldVersionCode = sp.getInt("version_code", versionCode);

                    if (versionCode > oldVersionCode) {// 非第一次安装，但有更新
                        LogCenter.getInstance().uploadInstallLog(firstInstall);
                    }
                }
                // The Handler is created on the UI thread, so after the delay the next screen
                // starts and the splash finishes there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }, SPLASH_DISPLAY_LENGTH);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
