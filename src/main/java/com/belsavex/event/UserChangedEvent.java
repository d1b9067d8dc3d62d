/*
 * An event with a byte type fixed at construction and readable only through getType, plus public
 * ticket and name fields that senders fill in directly.
 */
package com.belsavex.event;

import com.belsavex.model.v2.Ticket;

/**
 * 
 * @Description: 用户登录状态改变
 */

public final class UserChangedEvent {

    private byte type;

    public Ticket ticket;
    public String name;


    public UserChangedEvent(byte type) {
        this.type = type;
    }

    public final byte getType() {
        return type;
    }
}
