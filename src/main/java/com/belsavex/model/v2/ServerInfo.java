/*
 * Read-only Serializable reply: code is the server's own number and status the HTTP one. Both are
 * 0 when absent.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * The server's status reply, and the body of every error reply: name, message, code and the HTTP
 * status.
 */
public class ServerInfo implements Serializable {
    String name;
    String message;
    int code;
    int status;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }
}
