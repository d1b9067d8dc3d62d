// Stand-in for the QQ SDK, which is not served: QQ cannot be reached, so every share fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Entry point of the QQ share calls. There is no QQ to hand the share to, so each call reports
 * an error to its listener at once.
 */
public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装手机QQ", "app id " + mAppId));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装手机QQ", "app id " + mAppId));
    }
}
