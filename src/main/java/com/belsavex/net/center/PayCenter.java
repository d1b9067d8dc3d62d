/*
 * Forwards payment requests to the two inherited clients. Coin recharge by code and the tn lookup
 * go to mWWW, while the coin balance query, order purchase and order cancellation go to mAPI. It
 * keeps no state besides its lazily created single instance, and each result comes back through
 * the caller's Retrofit callback.
 */
package com.belsavex.net.center;

import com.belsavex.model.v2.CoinsInfo;
import com.belsavex.model.v2.PayInfo;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.model.base.CommonData;
import com.belsavex.util.LogUtils;

import retrofit.Callback;

public class PayCenter extends BaseCenter {
    private static final String TAG = LogUtils.makeLogTag(PayCenter.class);
    private static PayCenter INSTANCE;

    private PayCenter() {

    }

    public static PayCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PayCenter();
        }
        return INSTANCE;
    }

    public void rechargeCoins(String code, Callback<Object> callback) {
        mWWW.rechargeCoins(code, callback);
    }
    /**
     * The name speaks of points, but the call made is the coin query.
     */
    public void getUserPoints(Callback<CoinsInfo> callback) {
        mAPI.queryCoins(callback);
    }
    public void payOrder(String pid, String platform, Callback<PayInfo> callback) {
        mAPI.purchase(pid, platform, callback);
    }

    public void cancelOrder(String orderId, Callback<ServerInfo> callback) {
        mAPI.cancelOrder(orderId, callback);
    }
    public void getTn(String pid, Callback<CommonData<String>> callback) {
        mWWW.getTn(pid, callback);
    }


}
