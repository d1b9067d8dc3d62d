/*
 * Event holding a single byte type, set at construction and changeable later; senders decide what
 * each value means.
 */
package com.belsavex.event;

/**
 * 
 * @Description: (微信事件)
 */
public final class WXPayEvent {

    byte type;
    public WXPayEvent(byte type) {
        this.type = type;
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte type) {
        this.type = type;
    }


}
