/*
 * Holds a single string id, ticket_id, marked @Expose so Gson reads and writes it.
 */
package com.belsavex.model;

import com.google.gson.annotations.Expose;

public class STData {
    @Expose
    String ticket_id;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
}
