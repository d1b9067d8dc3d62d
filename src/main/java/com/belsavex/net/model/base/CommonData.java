/*
 * Generic reply wrapper read through getData; isDataValid decides whether that data may be used.
 */
package com.belsavex.net.model.base;

/**
 * A reply that wraps its data with the web host's error_code ("200" is success).
 */
public class CommonData<E> {
    String error_code;
    String error_msg;
    E data;

    public E getData() {
        return data;
    }

    public static boolean isDataValid(CommonData data) {
        // True only when the reply exists, error_code is exactly "200" and data is non-null;
        // error_msg is not read.
        return data != null && "200".equals(data.error_code) && data.data != null;
    }
}
