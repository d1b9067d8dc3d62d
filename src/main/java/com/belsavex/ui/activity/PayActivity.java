/*
 * Lets the user pay for one item whose title, id, price, image and tip arrive as intent extras.
 * onCreate fills the summary and, once the user is logged in, loads the coin balance;
 * initTextValue recomputes the coin deduction and the amount due whenever the balance or the coin
 * switch changes. Tapping the pay row turns the coin switch and the checked radio button into a
 * bit mask in mCurrentPayType and a comma-joined code string, then requests an order. The order
 * reply either finishes the page or goes to the Payer for the chosen channel, which reports back
 * through mPayCallBack; a failure or a cancel then cancels the recorded order, retrying up to
 * three times.
 */
package com.belsavex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.PurchaseEvent;
import com.belsavex.model.v2.CoinsInfo;
import com.belsavex.model.v2.PayInfo;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.PayCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.pay.BasePayer;
import com.belsavex.pay.Payer;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.ui.widget.switchbuton.SwitchButton;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 支付方式选择页
 */
public class PayActivity extends
        BaseToolbarActivity implements View.OnClickListener {
    
    public static final String TAG = LogUtils.makeLogTag(PayActivity.class);
    // 支付相关Key
    public static String KEY_PAY_TITLE = "title";

    public static String KEY_PAY_NID = "nid";

    public static String KEY_PAY_PRICE = "price";

    public static String KEY_PAY_FROM_JS = "fromJS";
    
    public static String KEY_PAY_IMG = "img";

    /**
     * When this extra is absent or empty, the tip view is hidden.
     */
    public static String KEY_PAY_TIP = "tip";
    // 支付渠道选择：1 学币，2 支付宝，4 银联，8 微信
    private byte mCurrentPayType;
    
    @Bind(R.id.tv_buy_book_now)
     TextView mBTNRecharge;

    @Bind(R.id.ll_online_pay)
     LinearLayout mBTNAffirmRecharge;

    @Bind(R.id.rb_alipay)
    RadioButton mAlipayRadioButton;

    @Bind(R.id.rb_bankunion_pay)
    RadioButton mBankRadioButton;

    @Bind(R.id.rg_paying_way)
    RadioGroup mRGPayingWay;

    /**
     * This view anchors the snackbars shown by the order callback and by showPayResult.
     */
    @Bind(R.id.android_id)
    FrameLayout mContent;
    
    // 课程信息显示
    @Bind(R.id.tv_book_name)
     TextView mTVCourseTitle;
    
    @Bind(R.id.tv_book_price)
     TextView mTVCoursePrice;
    
    @Bind(R.id.tv_total_price)
     TextView mTVTotalPrice;
    
    @Bind(R.id.tv_code_pay)
     TextView mTVCoinPay;
    
    @Bind(R.id.tv_money_to_pay)
     TextView mTVMonetToPay;
    
    @Bind(R.id.iv_book_thumb)
     ImageView ivCourseImg;
    
    private String mTitle;
    /**
     * Full item price from the intent, or -1 when the extra is missing.
     */
    private double mPrice;
    /**
     * Amount still due after any coin deduction; initTextValue sets it, and the order reply
     * overwrites it from total_fee.
     */
    private double mNeedPay;
    private String mNid;
    private String mPicUrl;
    
    /**
     * -1 means the balance has not loaded yet; onClick refuses to order until getUserPoints stores
     * the parsed balance.
     */
    public double mAccountMoney = -1.0;
    /**
     * Follows the coin switch; initTextValue reads it to decide whether coins are deducted.
     */
    boolean isUseCode = false;
    @Bind(R.id.switch_code)
     SwitchButton switchCoin;
    @Bind(R.id.tv_code_remain)
     TextView tvCoinRemain;
    @Bind(R.id.tv_pay_tip)
     TextView tvPayTip;
    @Bind(R.id.rb_pay_wechat)
     RadioButton rbPayWechat;

    boolean mIsFromJS;
    private String mTip;
    /**
     * Cancel retries left: failure and canceled set it to 3 before calling cancelOrder, and each
     * failed cancel request lowers it by one.
     */
    int mRetryTimesRemain;
    /**
     * Set from the order reply. cancelOrder does nothing while it is empty.
     */
    String mOrderId;
    PayCenter mPayCenter;
    /**
     * Built in onCreate with mPayCallBack, so every channel result comes back there; released in
     * onDestroy.
     */
    Payer mPayer;
    
    /**
     * 获取支付结果处理
     */
    BasePayer.PayCallback mPayCallBack = new BasePayer.PayCallback() {

        @Override
        public void success() {
            // After the dialog, a PurchaseEvent for mNid is posted on the shared bus; dismissing
            // the dialog then finishes the page with RESULT_OK.
            showPayResult("支付成功!", (byte) 0);
            Bus.getBus().post(new PurchaseEvent(mNid));
        }

        @Override
        public void failure() {
            showPayResult("支付失败", (byte) 1);
            // With 3 retries granted, one failure or cancel sends at most four cancel requests:
            // the first one and three retries.
            mRetryTimesRemain = 3;
            cancelOrder(PayActivity.this);
        }

        @Override
        public void canceled() {
            showPayResult("支付取消", (byte) 2);
            mRetryTimesRemain = 3;
            cancelOrder(PayActivity.this);
        }

        // The waiting state changes nothing on screen; only a final result is shown.
        @Override
        public void waiting() {
        }
    };

    /**
     * 网络回调
     */
    private Callback<PayInfo> mPurchaseCallback =
    		new CallbackWrapperV2<PayInfo>(this) {

                @Override
                public void onSuccess(PayInfo info, Response response) {
                    // A null reply only shows a retry snackbar; the order state is left as it is.
                    if (info == null) {
                        Snackbar.make(mContent, "支付遇到问题，请重试", Snackbar.LENGTH_LONG).show();
                    } else {
                        // Status 200 means the server settled the order itself, so the page
                        // finishes with RESULT_OK without involving the Payer.
                        if (info.getStatus() == 200) {
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            Bus.getBus().post(new PurchaseEvent(mNid));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // 微信支付
                            if ((mCurrentPayType & 8) > 0) {
                                // The WeChat payer takes the whole reply. The trade number is kept
                                // so a failed payment can cancel this order.
                                mOrderId = info.getOut_trade_no();
                                mPayer.payByWechat(info);
                            } else {
                                // For the other channels, an empty trade number means no order was
                                // created, so nothing is handed to the Payer.
                                mOrderId = info.getOut_trade_no();
                                if (TextUtils.isEmpty(mOrderId)) {
                                    AppToast.makeText("订单生成失败，请稍后重试").show();
                                } else {
                                    // The server's total_fee replaces the amount due that
                                    // initTextValue computed.
                                    double total_fee = info.getTotal_fee();
                                    // 需要支付的金额为0时，直接结束页面
                                    if (total_fee == 0) {
                                        setResult(RESULT_OK);
                                        finish();
                                        return;
                                    }
                                    // 需要支付的金额
                                    mNeedPay = (float) total_fee;
                                    // 支付宝支付
                                    if ((mCurrentPayType & 2) > 0) {
                                        // Rounded half-up to cents, e.g. 12.125 becomes 12.13.
                                        mNeedPay = new BigDecimal(mNeedPay).setScale(2,
                                                BigDecimal.ROUND_HALF_UP).doubleValue();
                                        // The Alipay payer gets the title together with the whole
                                        // reply.
                                        mPayer.payByAlipay(mTitle, info);
                                    // 银联支付
                                    } else if ((mCurrentPayType & 4) > 0) {
                                        // The bank-union payer gets only the trade number.
                                        String orderId = mOrderId;
                                        mPayer.payByBankUnion(orderId);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the loading dialog that requestOrder opened.
                    hideLoadingDialog();
                }
            };

    /**
     * The order request is sent first and the loading dialog shown after; mPurchaseCallback
     * handles the reply.
     */
    private void requestOrder(String nid, String payCode) {
        mPayCenter.payOrder(nid, payCode, mPurchaseCallback);
        showLoadingDialog();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra(KEY_PAY_TITLE);
        // -1 stands for a missing price extra.
        mPrice = getIntent().getDoubleExtra(KEY_PAY_PRICE, -1);
        mNid = getIntent().getStringExtra(KEY_PAY_NID);
        mPicUrl = getIntent().getStringExtra(KEY_PAY_IMG);
        mIsFromJS = getIntent().getBooleanExtra(KEY_PAY_FROM_JS, false);
        mTip = getIntent().getStringExtra(KEY_PAY_TIP);
        // Until coins are known, the full price is due.
        mNeedPay = mPrice;
        setMode((byte) 1);
        setTitle("支付");
        // The toolbar's back action ends the page with RESULT_CANCELED.
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mBTNRecharge.setOnClickListener(this);
        mBTNAffirmRecharge.setOnClickListener(this);
        
        // 去掉网银支付
        mBankRadioButton.setVisibility(View.GONE);
        
        // 课程信息显示
        mTVCourseTitle.setText(mTitle);
        // The price line carries the currency sign; the total shows the same number without it.
        mTVCoursePrice.setText("￥" + Utils.getDecimalWith2Number(Double.valueOf(mPrice)));
        mTVTotalPrice.setText(Utils.getDecimalWith2Number(Double.valueOf(mPrice)));
        // With no image URL the thumbnail is hidden rather than loaded.
        if (TextUtils.isEmpty(mPicUrl)) {
            ivCourseImg.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(PayActivity.this, ivCourseImg, mPicUrl);
        }
        if (TextUtils.isEmpty(mTip)) {
            tvPayTip.setVisibility(View.GONE);
        } else {
            tvPayTip.setVisibility(View.VISIBLE);
            tvPayTip.setText(mTip);
        }
        
        // Runs before the balance is known, so with isUseCode false the full price is due and the
        // remaining-coins field shows the -1 placeholder.
        initTextValue();
        
        switchCoin.setChecked(isUseCode);
        // 学币或者代币抵消
        switchCoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUseCode = isChecked;
                initTextValue();
            }
        });
        // The Payer must exist before an order reply arrives, and onActivityResult forwards the
        // channel results to it.
        mPayer = new Payer(this, mPayCallBack);
        mPayCenter = PayCenter.getInstance();
        // Without a login, the balance is fetched only after the login page returns RESULT_OK to
        // onActivityResult.
        if (App.getAccount().isLogin()) {
            getUserPoints();
        } else {
            AccountManager.justLogin(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 充值支付
            case R.id.ll_online_pay:
                // Ordering is blocked until getUserPoints has stored a balance.
                if (mAccountMoney == -1) {
                    Utils.showToast("获取数据中，请稍后...");
                    return;
                }

                byte payType = 0;
                // 学币抵扣
                if (mAccountMoney > 0 && switchCoin.isChecked()) {
                    payType |= 1;
                }

                // At most one channel bit is set; the first checked button in this order wins.
                if (mBankRadioButton.isChecked()) {
                    payType |= 4;
                } else if (mAlipayRadioButton.isChecked()) {
                    payType |= 2;
                } else if (rbPayWechat.isChecked()) {
                    payType |= 8;
                }

                // 未选择任何方式时默认支付宝
                if (payType == 0) {
                    payType |= 2;
                }
                // mPurchaseCallback reads these bits later to pick the payer.
                mCurrentPayType = payType;

                // 组装提交给服务端的支付方式编码
                StringBuilder builder = new StringBuilder();
                // Each bit maps to a code, with coins first: 1 to 10, 2 to 21, 4 to 31, 8 to 41.
                // E.g. coins plus Alipay (mask 3) gives "10,21", and WeChat alone (mask 8) gives
                // "41".
                List<Byte> list = new ArrayList<Byte>();
                if ((mCurrentPayType & 1) > 0) {
                    list.add((byte) 10);
                }

                if ((mCurrentPayType & 2) > 0) {
                    list.add((byte) 21);
                } else if ((mCurrentPayType & 4) > 0) {
                    list.add((byte) 31);
                } else if ((mCurrentPayType & 8) > 0) {
                    list.add((byte) 41);
                }

                if (list.size() == 0) {
                    list.add((byte) 21);
                }

                // Commas go only between codes, never after the last one.
                int indexMax = list.size() - 1;
                for (int index = 0; index < list.size(); index++) {
                    builder.append(list.get(index));
                    if (index != indexMax) {
                        builder.append(",");
                    }
                }

                String payCodeStr = builder.toString();
                requestOrder(mNid, payCodeStr);
                break;
            // The buy-now view shares this listener but its tap does nothing.
            case R.id.tv_buy_book_now:
                break;
        }

    }

    /**
     * Recomputes the coin line, the remaining balance and mNeedPay from mPrice, mAccountMoney and
     * isUseCode. clearCheck runs first, so only the radio button chosen below ends up checked.
     * E.g. with price 30 and coins on: a balance of 50 deducts 30, leaves 20 and makes 0 due with
     * no channel checked; a balance of 12.5 deducts 12.5 and makes 17.5 due with Alipay checked.
     */
    void initTextValue() {
        mRGPayingWay.clearCheck();
        if (isUseCode) {
            // The balance covers the price, so only the price is deducted and no channel stays
            // checked.
            if (mAccountMoney >= mPrice) {
                mTVCoinPay.setText("-" + Utils.getDecimalWith2Number(Double.valueOf(mPrice)));
                String retainMoney =
                        Utils.getDecimalWith2Number(mAccountMoney - mPrice) + "( -"
                                + Utils.getDecimalWith2Number(mPrice) + ")";
                tvCoinRemain.setText(retainMoney);
                mNeedPay = 0;
                mAlipayRadioButton.setChecked(false);
                mBankRadioButton.setChecked(false);
                rbPayWechat.setChecked(false);
            } else {
                mTVCoinPay.setText("-" + Utils.getDecimalWith2Number(Double.valueOf(mAccountMoney)));
                String retainMoney = "0" + " ( -" + Utils.getDecimalWith2Number(mAccountMoney) + ")";
                tvCoinRemain.setText(retainMoney);
                // Partial cover: the amount due is price minus balance, rounded half-up to cents.
                mNeedPay = mPrice - mAccountMoney;
                mNeedPay = new BigDecimal(mNeedPay).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                mAlipayRadioButton.setChecked(true);
            }
        } else {
            // Coins off: nothing is deducted, the whole balance is shown and Alipay is
            // preselected.
            mTVCoinPay.setText("0");
            tvCoinRemain.setText(Utils.getDecimalWith2Number(Double.valueOf(mAccountMoney)));
            mAlipayRadioButton.setChecked(true);
            mNeedPay = mPrice;
        }
        mTVMonetToPay.setText("￥" + Utils.getDecimalWith2Number(Double.valueOf(mNeedPay)));
    }

    /**
     * 获取学币代币个数
     */
    private void getUserPoints() {
        mPayCenter.getUserPoints(
                new CallbackWrapperV2<CoinsInfo>(this) {

                    @Override
                    public void onSuccess(CoinsInfo info, Response response) {
                        double availableAmount;
                        // An empty available_amount counts as 0; a non-numeric one makes
                        // parseDouble throw.
                        if(TextUtils.isEmpty(info.getAvailable_amount())){
                            availableAmount =0 ;
                        }else{
                            availableAmount = Double.parseDouble(info.getAvailable_amount());
                        }
                        mAccountMoney =  availableAmount;
                        tvCoinRemain.setText(Utils.getDecimalWith2Number(Double.valueOf(availableAmount)));
                        // A positive balance switches coin use on; with no balance, the amounts
                        // are recomputed here directly.
                        if (mAccountMoney > 0) {
                            switchCoin.setChecked(true);
                        } else {
                            initTextValue();
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });

        // The dialog is shown after the request is queued and closed in onFinish.
        showLoadingDialog();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录页返回
        if (requestCode == 111) {
            // A successful login loads the balance; any other result closes the pay page.
            if (resultCode == RESULT_OK) {
                getUserPoints();
            } else {
                finish();
            }
        } else {
            // All other results go to the Payer, which handles the channel results.
            mPayer.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The Payer is released before the activity is torn down.
        mPayer.release();
        super.onDestroy();
    }

    /**
     * 显示支付结果，payResultCode：0 成功，1 失败，2 取消
     */
    private void showPayResult(String message, final byte payResultCode) {
        // A cancel shows only a snackbar, not the result dialog.
        if (payResultCode == 2) {
            mContent.setId(android.R.id.content);
            Snackbar.make(mContent, "支付已取消", Snackbar.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 支付成功时关闭对话框后结束页面
        if (Build.VERSION.SDK_INT < 17) {
            // AlertDialog.Builder has no dismiss listener before API 17, so the cancel listener is
            // used there instead.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (payResultCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (payResultCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * Static and given the activity, so the callbacks work on its fields. A success empties
     * mOrderId; each failure retries while mRetryTimesRemain is above 0. Starting from 3, failures
     * lower it to 2, 1 and 0, and the fourth failure stops the retries.
     */
    static void cancelOrder(final PayActivity context) {
        if (!TextUtils.isEmpty(context.mOrderId)) {
            context.mPayCenter.cancelOrder(context.mOrderId,
            		new CallbackWrapperV2<ServerInfo>(context) {

                        @Override
                        public void onSuccess(ServerInfo info, Response response) {
                            // Emptying the id marks the order as cancelled.
                            context.mOrderId = "";
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            // 出错时按剩余次数重试
                            if (context.mRetryTimesRemain != 0) {
                                // The count is lowered before the recursive call, so it reaches 0
                                // and the retries stop.
                                --context.mRetryTimesRemain;
                                cancelOrder(context);
                            }
                        }

                        @Override
                        public void onFinish() {
                            context.hideLoadingDialog();
                        }
                    });
        }
    }
}
