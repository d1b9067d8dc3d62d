/*
 * Base for the app's screens. On creation it builds a shared loading dialog, records an activity
 * log tag and registers a local broadcast receiver for "mqtt_push" intents. While the activity is
 * started, it also observes the MQTT center directly, if receivePush() allows. Both push paths
 * apply the same check: a "kick_off" message whose ticket matches the current account's TGT logs
 * the user out, posts a UserChangedEvent and shows a re-login dialog. Optional swipe-back wraps
 * the window content in a SlidingPaneLayout, and opening the pane finishes the activity; onDestroy
 * undoes the registrations and marks the activity destroyed.
 */
package com.belsavex.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.net.center.LogCenter;
import com.belsavex.push.MQTTCenter;
import com.belsavex.push.PushMessage;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.LogUtils;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.lang.reflect.Field;

/**
 * 基类Activity
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public abstract class BaseActivity extends AppCompatActivity implements SlidingPaneLayout.PanelSlideListener, LifeCallback {
    // Created in onCreate and shared with subclasses through showLoadingDialog and
    // hideLoadingDialog, so those calls need onCreate to have run first.
    protected Dialog loadingDialog;
    protected LocalBroadcastManager mLocalBroadcastManager;
    private LogCenter mLogCenter = LogCenter.getInstance();
    // Holds the kick-off dialog so that onDestroy can dismiss it if it is still showing.
    private Dialog mDialog;
    private boolean mIsDestroy = false;

    // Registered in onStart and unregistered in onStop. It returns true only when it handled a
    // kick-off for this account's ticket, and false for every other message.
    private MQTTCenter.MQTTObserver mPushObserver = new MQTTCenter.MQTTObserver() {
        @Override
        public boolean handlePushMessage(final PushMessage pushMessage) {
            // A kick-off carrying a different ticket than this account's TGT is ignored, so only
            // the session that was actually replaced reacts.
            if (pushMessage.getTag().equals("kick_off")
                    && pushMessage.getTicket().equals(AccountManager.getInstance(BaseActivity.this).getTGT())) {
                // The order is logout first, then the change event, then the dialog, so listeners
                // already see the logged-out state when the user is asked to log in again.
                AccountManager.getInstance(App.getInstance()).logout();
                Bus.getBus().post(new UserChangedEvent((byte) 2));
                doWhenKickedOff(pushMessage);
                return true;
            }
            return false;
        }
    };
    private PushReceiver mReceiver;
    private IntentFilter mPushFilter;

    // initSwipeBackFinish runs before super.onCreate and before any subclass onCreate body, so an
    // override of isSupportSwipeBack must not depend on fields those bodies set.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        Bus.getBus().register(this);
        loadingDialog = new Dialog(BaseActivity.this, R.style.LoadingDialog);
        View view = View.inflate(BaseActivity.this, R.layout.dialog_loading, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
        CubeGrid sprite = new CubeGrid();
        progressBar.setIndeterminateDrawable(sprite);
        // Only touching outside the loading dialog is disabled here; the dialog's other cancel
        // behaviour is left as it is.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        // The default tag is the class's simple name; a subclass that returns null or an empty
        // string skips the activity log.
        String actLogTag = getActLogTag();
        if (!TextUtils.isEmpty(actLogTag)) {
            mLogCenter.addActLog(actLogTag);
        }
        // This receiver lives from create to destroy, unlike the MQTT observer, which is only
        // attached between start and stop.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReceiver = new PushReceiver();
        mPushFilter = new IntentFilter("mqtt_push");
        mLocalBroadcastManager.registerReceiver(mReceiver, mPushFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // receivePush() is read in both onStart and onStop, so it must give the same answer each
        // time or the observer registration becomes unbalanced.
        if (receivePush()) {
            MQTTCenter.getInstance(this).registerObserver(mPushObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receivePush()) {
            MQTTCenter.getInstance(this).unRegisterObserver(mPushObserver);
        }
    }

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

    public void openInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void closeInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    // Does nothing when the input method is inactive, nothing has focus, or the focused view has
    // no window token yet.
    public void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            IBinder token = getCurrentFocus().getWindowToken();
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getBus().unregister(this);
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Set after super.onDestroy, so isDestroy() reports true from this point on.
        mIsDestroy = true;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    protected String getActLogTag() {
        return this.getClass().getSimpleName();
    }

    protected boolean isSupportSwipeBack() {
        return false;
    }


    // Moves the decor view's first child into a SlidingPaneLayout: a transparent full-size view
    // sits at index 0 and the real content at index 1, so sliding the content right reveals
    // whatever is behind the window. The overhang is forced to 0 through reflection; if that field
    // lookup fails, the stack trace is printed and the default overhang remains.
    private void initSwipeBackFinish() {
        if (!isSupportSwipeBack())
            return;
        final SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
        try {
            // The field is private to SlidingPaneLayout, so it is read by name through reflection
            // and any failure is caught below.
            Field f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            f_overHang.setAccessible(true);
            f_overHang.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        slidingPaneLayout.setPanelSlideListener(this);
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        // 左侧的透明视图
        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPaneLayout.addView(leftView, 0);

        // 右侧的内容视图
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        // The content needs an opaque background because the pane it slides over is transparent.
        decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The child has to leave decorView first, because a view can have only one parent and
        // addView to the pane would throw otherwise.
        decorView.removeView(decorChild);
        decorView.addView(slidingPaneLayout);

        slidingPaneLayout.addView(decorChild, 1);
    }

    @Override
    public boolean isDestroy() {
        return mIsDestroy;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    // A full swipe finishes the activity: the enter animation is 0 (none), and the exit uses
    // slide_out_right.
    @Override
    public void onPanelOpened(View panel) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    // The dialog shows the push message text with confirm and cancel labels. Confirm reopens
    // MainActivity with ACTION_LOGIN, and CLEAR_TOP finishes the activities stacked above an
    // existing MainActivity. Cancel does nothing, and the user stays logged out because logout
    // already ran.
    private void doWhenKickedOff(final PushMessage message) {
        mDialog = DialogBuilder.showMaterialDialogWithoutTitle(this, message.getMessage(), "\u91cd\u65b0\u767b\u5f55", R.color.dialog_confirm_text,
                "\u53d6\u6d88", R.color.dialog_cancel_text, new DialogBuilder.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                        intent.setAction(ACTION_LOGIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BaseActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    public static final String TAG = LogUtils.makeLogTag(BaseActivity.class);
    // The intent action MainActivity receives when the user confirms re-login after a kick-off.
    public static final String ACTION_LOGIN = "login";

    // Override to return false to skip the MQTT observer; the local broadcast receiver from
    // onCreate is registered regardless of this value.
    protected boolean receivePush() {
        return true;
    }

    // Reads a Serializable PushMessage from the "push_data" extra and returns early when it is
    // absent. It then applies the same kick-off check and handling as mPushObserver.
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("push_data");
            if (pushMessage == null) {
                return;
            }
            if (pushMessage.getTag().equals("kick_off")
                    && pushMessage.getTicket().equals(AccountManager.getInstance(BaseActivity.this).getTGT())) {
                AccountManager.getInstance(App.getInstance()).logout();
                Bus.getBus().post(new UserChangedEvent((byte) 2));
                doWhenKickedOff(pushMessage);
            }
        }
    }
}
