/*
 * Keeps one shared Otto event bus, and every getBus call returns that same instance.
 */
package com.belsavex.event;

public final class Bus {
    private static com.squareup.otto.Bus BUS = new com.squareup.otto.Bus();

    public static com.squareup.otto.Bus getBus() {
        return BUS;
    }
}
