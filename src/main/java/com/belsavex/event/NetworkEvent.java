/*
 * Carries a connectivity change: whether a network is up and its type. TracingService builds one
 * per connectivity broadcast and posts it on the shared bus, with netType left at -1 when no
 * network is available.
 */
package com.belsavex.event;

public final class NetworkEvent {
    boolean isNetworkConnected;
    int netType;

    public NetworkEvent(boolean networkState, int type) {
        this.isNetworkConnected = networkState;
        this.netType = type;
    }

    public final boolean isNetworkConnected() {
        return isNetworkConnected;
    }

    public final void setIsNetworkConnected(boolean isNetworkConnected) {
        this.isNetworkConnected = isNetworkConnected;
    }

    public final int getNetType() {
        return netType;
    }

    public final void setNetType(int netType) {
        this.netType = netType;
    }
}
