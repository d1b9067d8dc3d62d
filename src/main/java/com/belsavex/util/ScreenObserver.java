/*
 * Registers a receiver for the screen on and off broadcasts and forwards them to the listener,
 * then reports the present state from PowerManager. Only one receiver is held at a time.
 */
package com.belsavex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen goes on or off. requestScreenStateUpdate reports the present
 * state at once and then each change, until stopScreenStateUpdate.
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // Drops any earlier receiver first, so a second request replaces the first instead of
        // doubling the events.
        stopScreenStateUpdate();
        mListener = listener;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // mListener is read when each broadcast arrives, so it is always the listener
                    // of the latest request.
                    mListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    mListener.onScreenOff();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mReceiver, filter);

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Reported after registering, so a change right after this call still reaches the
        // listener.
        if (pm.isScreenOn()) {
            mListener.onScreenOn();
        } else {
            mListener.onScreenOff();
        }
    }

    public void stopScreenStateUpdate() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so that a second stop does not unregister twice.
            mReceiver = null;
        }
    }
}
