package com.belsavex.interfaces;

/**
 * 
 * @Description: 退订监听回调
 */

public interface OnUnSubscribeListener {
    /**
     * Asks to unsubscribe the course shown at a list position, given by its id.
     */
    void onUnSubscribe(int position, String id);
}
