/*
 * Immutable event holding that course's nid unchanged, null included.
 */
package com.belsavex.event;

/**
 * A course was bought or joined.
 */
public final class PurchaseEvent {
    private final String mNid;

    public PurchaseEvent(String nid) {
        mNid = nid;
    }

    public String getNid() {
        return mNid;
    }
}
