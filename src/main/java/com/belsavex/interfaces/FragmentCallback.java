package com.belsavex.interfaces;

/**
 * 
 * @Description: Fragment 回调通知事件
 */
public interface FragmentCallback {

    /**
     * The callback passes a single int code and no other payload.
     */
    void doEvent(int code);
}
