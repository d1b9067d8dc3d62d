/*
 * Read-only Serializable order with package-private fields and getters. Nothing here checks
 * status, so callers compare getStatus() with 200 themselves.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * An order. status 200 means the server settled it; otherwise total_fee is still owed and
 * out_trade_no names the order for the payment channel.
 */
public class PayInfo implements Serializable {
    int status;
    String out_trade_no;
    double total_fee;

    public int getStatus() {
        return status;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public double getTotal_fee() {
        return total_fee;
    }
}
