/*
 * Read-only Serializable login result that carries the ticket string alongside the account fields
 * User has. User(Ticket) copies every field except the ticket.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * A login ticket with the account it belongs to. User(Ticket) copies the account fields.
 */
public class Ticket implements Serializable {
    /**
     * Kept only here; the User built from a Ticket does not carry it.
     */
    String ticket;
    String uid;
    String username;
    String nickname;
    String email;
    String mobile;
    String avatar;
    int gender;

    public String getTicket() {
        return ticket;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }
}
