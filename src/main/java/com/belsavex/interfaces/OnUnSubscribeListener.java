package com.belsavex.interfaces;

/**
 * 
 * @Description: 退订监听回调
 */

public interface OnUnSubscribeListener {
    /**
     * Reports the unsubscribe result as an int code plus a message.
     */
    void onUnSubscribe(int code, String message);
}
