/*
 * Shows the settings screen: three switches for wifi, notice and navigation-bar mode, plus rows
 * for cache, feedback, rating, update check, about, login and logout. onCreate copies the current
 * flags from App and Config into the switches. It then attaches listeners that write each change
 * both to that static flag and to the account from App.getAccount(). Row taps all land in onClick,
 * which dispatches on the view id. Clearing the cache runs on a worker thread with a loading
 * dialog shown meanwhile, and the login or logout row follows App.loginState whenever the screen
 * is created or resumed.
 */
package com.belsavex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.Config;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.ui.widget.switchbuton.SwitchButton;
import com.belsavex.util.ACache;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.update.UpdateChecker;

public class SettingActivity extends BaseToolbarActivity implements View.OnClickListener {

    @Bind(R.id.rl_setting_wifi)
    RelativeLayout rlSettingWifi;
    @Bind(R.id.rl_setting_notice)
    RelativeLayout rlSettingNotice;
    @Bind(R.id.rl_setting_cache)
    RelativeLayout rlSettingCache;
    @Bind(R.id.rl_setting_feedback)
    RelativeLayout rlSettingFeedback;
    @Bind(R.id.rl_setting_rate)
    RelativeLayout rlSettingRate;
    @Bind(R.id.rl_setting_update)
    RelativeLayout rlSettingUpdate;
    @Bind(R.id.rl_setting_about)
    RelativeLayout rlSettingAbout;
    @Bind(R.id.rl_setting_logout)
    RelativeLayout rlSettingLogout;
    @Bind(R.id.rl_setting_login)
    RelativeLayout rlSettingLogin;
    @Bind(R.id.switch_wifi)
    SwitchButton switchWifi;
    @Bind(R.id.switch_notice)
    SwitchButton switchNotice;
    @Bind(R.id.switch_main_normal)
    SwitchButton switchMainNormal;
    @Bind(R.id.tv_setting_cache)
    TextView tvSettingCache;

    private MyBroadcastReciver broadcastReciver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered first so that an App.BROADCAST_LOGIN broadcast closes this
        // screen. onDestroy must unregister this same instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(App.BROADCAST_LOGIN);
        broadcastReciver = new MyBroadcastReciver();
        registerReceiver(broadcastReciver, filter);

        setMode((byte) 1);
        setTitle("设置");

        // Initial states are set before any listener is attached, so they cannot be written back
        // through the listeners below.
        switchWifi.setChecked(App.SETTING_WIFI_STATE);
        switchNotice.setChecked(App.SETTING_NOTICE_STATE);
        switchMainNormal.setChecked(Config.MODE_NAVIGATION_BAR_TOP);

        switchWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag and the account are updated together. The static value is what
                // onCreate reads into the switch the next time the screen opens.
                App.SETTING_WIFI_STATE = isChecked;
                App.getAccount().setWifiState(isChecked);
            }
        });
        switchNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.SETTING_NOTICE_STATE = isChecked;
                App.getAccount().setNoticeState(isChecked);
            }
        });
        switchMainNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This switch writes Config.MODE_NAVIGATION_BAR_TOP rather than a field of App,
                // and stores it through setNormalMode.
                Config.MODE_NAVIGATION_BAR_TOP = isChecked;
                App.getAccount().setNormalMode(isChecked);
            }
        });

        // The wifi and notice rows get no click listener, so those settings change only through
        // their switches. Every listener here is this activity, so onClick tells the rows apart by
        // id.
        rlSettingCache.setOnClickListener(this);
        rlSettingFeedback.setOnClickListener(this);
        rlSettingRate.setOnClickListener(this);
        rlSettingUpdate.setOnClickListener(this);
        rlSettingAbout.setOnClickListener(this);
        rlSettingLogout.setOnClickListener(this);
        rlSettingLogin.setOnClickListener(this);

        // Exactly one of the logout and login rows is visible: logged in shows logout, logged out
        // shows login.
        if (App.loginState) {
            rlSettingLogout.setVisibility(View.VISIBLE);
            rlSettingLogin.setVisibility(View.GONE);
        } else {
            rlSettingLogout.setVisibility(View.GONE);
            rlSettingLogin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated here so that a login or logout done while another screen was on top shows up
        // when this screen returns.
        if (App.loginState) {
            rlSettingLogout.setVisibility(View.VISIBLE);
            rlSettingLogin.setVisibility(View.GONE);
        } else {
            rlSettingLogout.setVisibility(View.GONE);
            rlSettingLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_login:
                AccountManager.justLogin(this);
                break;
            case R.id.rl_setting_cache:
                // The popup is anchored to the window's decor view. Confirming shows the loading
                // dialog and starts mRunnable on a new thread, which hides the dialog when done.
                // Cancelling leaves everything unchanged.
                DialogBuilder.showPopupWindow(SettingActivity.this, getWindow().getDecorView(), "确定要清除缓存吗?", new DialogBuilder.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        showLoadingDialog();
                        new Thread(mRunnable).start();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                break;
            case R.id.rl_setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));

                break;
            case R.id.rl_setting_rate:
                // Builds a market URI from this app's package name and wraps it in a chooser, so
                // the user picks which store app opens it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(goToMarket, "请选择要查看的市场软件"));
                break;
            case R.id.rl_setting_update:
                UpdateChecker.checkForDialogWithToast(SettingActivity.this);
                break;
            case R.id.rl_setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_setting_logout:
                // Logs out, then posts UserChangedEvent with code 2 on the bus before closing the
                // screen, so subscribers learn of the change even though this screen is gone.
                App.getAccount().logout();
                Bus.getBus().post(new UserChangedEvent((byte) 2));
                finish();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReciver);
    }

    /**
     * Runs on the worker thread started from the cache popup. The ACache clear happens off the UI
     * thread. The dialog and toast are then handed back to the UI thread, because views may only
     * be touched there.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ACache.get(SettingActivity.this).clear();
            SettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    AppToast.makeText("已清除缓存信息!").show();
                }
            });
        }
    };

    /**
     * Finishes this screen when App.BROADCAST_LOGIN arrives. The filter registered in onCreate carries
     * only that action.
     */
    final class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(App.BROADCAST_LOGIN)) {
                finish();
            }
        }
    }

}
