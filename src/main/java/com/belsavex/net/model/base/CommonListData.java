/*
 * List counterpart of CommonData, read through getData and checked with isDataValid.
 */
package com.belsavex.net.model.base;

import java.util.List;

/**
 * A reply that wraps a list with the web host's error_code ("200" is success).
 */
public class CommonListData<E> {
    String error_code;
    String error_msg;
    List<E> data;

    public List<E> getData() {
        return data;
    }

    public static boolean isDataValid(CommonListData data) {
        // An empty list still counts as valid; only a null list, a missing reply or a code other
        // than "200" fails.
        return data != null && "200".equals(data.error_code) && data.data != null;
    }
}
