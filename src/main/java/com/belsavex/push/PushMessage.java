/*
 * A plain Gson target: fields are filled by JSON key name, and any field missing from the payload
 * stays null.
 */
package com.belsavex.push;

import java.io.Serializable;

/**
 * A push from the MQTT broker, e.g. {"tag":"kick_off","ticket":"...","message":"..."}.
 */
public class PushMessage implements Serializable {
    String tag;
    String ticket;
    String message;

    public String getTag() {
        return tag;
    }

    public String getTicket() {
        return ticket;
    }

    public String getMessage() {
        return message;
    }
}
