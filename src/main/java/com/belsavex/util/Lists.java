/*
 * A null-tolerant emptiness check, so callers need no separate null test.
 */
package com.belsavex.util;

import java.util.List;

/**
 * List helpers.
 */
public final class Lists {

    /**
     * True for null or an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
