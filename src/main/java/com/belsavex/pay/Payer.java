/*
 * Sends each payBy* call to answerUnpaid, which logs the order and posts a toast plus failure() to
 * the main thread. The static launchers start PayActivity for a result, with the course details as
 * extras. The screen that owns the payer must call release() when it goes away, so that queued
 * answers are dropped and the activity is no longer held.
 */
package com.belsavex.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belsavex.model.v2.PayInfo;
import com.belsavex.ui.activity.PayActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.LogUtils;

/**
 * Pays an order through a billing channel and opens the pay screen.
 * <p>
 * The billing channels (WeChat, Alipay, UnionPay) are not part of this build: each payBy* answers
 * that the order is unpaid, through {@link PayCallback#failure()} on the main thread, after a toast
 * that names the channel. Orders that the server settles itself (coins, free courses) never reach
 * a payer.
 */
public class Payer extends BasePayer {

    public static final String TAG = LogUtils.makeLogTag(Payer.class);

    /** Request code of the pay screen; HomeWebViewActivity reloads on it with RESULT_OK. */
    public static final int REQUEST_CODE_PAY = 100;

    /**
     * Bound to the main looper, so answers reach the callback on the main thread even when payBy*
     * is called from another thread, and always after payBy* has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Payer(Activity activity, PayCallback callback) {
        super(activity, callback);
    }

    public void payByWechat(PayInfo info) {
        answerUnpaid("微信支付", info.getOut_trade_no());
    }

    public void payByAlipay(String title, PayInfo info) {
        answerUnpaid("支付宝支付", info.getOut_trade_no());
    }

    public void payByBankUnion(String orderId) {
        answerUnpaid("银联支付", orderId);
    }

    /**
     * The channel is not available: the order stays unpaid.
     */
    private void answerUnpaid(final String channel, String orderId) {
        LogUtils.LOGD(TAG, channel + " is not available, order " + orderId + " stays unpaid");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null when the payer was built without a callback; then no toast is shown either.
                if (mCallback == null) {
                    return;
                }
                AppToast.makeText("暂不支持" + channel + "，订单未支付").show();
                mCallback.failure();
            }
        });
    }

    /**
     * Results of screens that a channel opened. No channel opens one in this build, so there is
     * nothing to read.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.LOGD(TAG, "handleActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Drops answers still on their way; the screen is going away.
     */
    public void release() {
        // A null token removes every queued runnable of this handler, so no failure() reaches a
        // screen that is gone.
        mHandler.removeCallbacksAndMessages(null);
        mCallback = null;
        mActivity = null;
    }

    /**
     * Opens the pay screen for a course, with its picture and a tip about when it can be learned.
     */
    public static void launchPayActivity(Activity activity, String title, String img, String tip,
                                         String nid, double price, boolean fromJS) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PayActivity.KEY_PAY_TITLE, title);
        intent.putExtra(PayActivity.KEY_PAY_IMG, img);
        intent.putExtra(PayActivity.KEY_PAY_TIP, tip);
        intent.putExtra(PayActivity.KEY_PAY_NID, nid);
        // The price goes in as a double extra, so it must be read back with getDoubleExtra.
        intent.putExtra(PayActivity.KEY_PAY_PRICE, price);
        intent.putExtra(PayActivity.KEY_PAY_FROM_JS, fromJS);
        // The result comes back to the activity's onActivityResult under REQUEST_CODE_PAY.
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * Opens the pay screen for a course known only by id, title and price.
     */
    public static void launchPayActivity(Activity activity, String nid, String title, double price,
                                         boolean fromJS) {
        // The parameter order differs from the full overload: nid comes before title here, and the
        // two are swapped into place.
        launchPayActivity(activity, title, null, null, nid, price, fromJS);
    }
}
