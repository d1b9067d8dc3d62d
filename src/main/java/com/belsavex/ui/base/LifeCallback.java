/*
 * Declares one method, isDestroy, that implementers answer with a boolean.
 */
package com.belsavex.ui.base;

public interface LifeCallback {
    boolean isDestroy();
}
