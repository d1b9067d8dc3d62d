/*
 * Read-only Serializable thread entry except for is_new. last_updated is a String of seconds, so
 * it must be parsed and multiplied by 1000 before use as a java.util.Date.
 */
package com.belsavex.net.model;

import java.io.Serializable;

/**
 * A message thread. last_updated is in epoch seconds; is_new is "1" while unread.
 */
public class Conversation implements Serializable {
    String thread_id;
    String subject;
    String picture;
    String body;
    String last_updated;
    String is_new;

    public String getThread_id() {
        return thread_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getPicture() {
        return picture;
    }

    public String getBody() {
        return body;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public String getIs_new() {
        return is_new;
    }

    /**
     * The only setter, so the unread mark can change locally without a new reply.
     */
    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
