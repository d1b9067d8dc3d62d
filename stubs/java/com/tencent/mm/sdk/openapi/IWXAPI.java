// Stand-in for the old WeChat SDK, which is not served: the app-facing API.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Made by {@link WXAPIFactory}.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
