/*
 * Lets callers ask for pointer positions by index without checking the platform version; wrap
 * always picks the multi-touch subclass.
 */
package com.belsavex.sdk.widget.touchgallery.TouchView;

import android.view.MotionEvent;

/**
 * Pointer queries on a MotionEvent. This base answers for the first pointer only; wrap gives the
 * multi-touch EclairMotionEvent, which answers for every pointer.
 */
public class WrapMotionEvent {

    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event) {
        return new EclairMotionEvent(event);
    }

    /**
     * pointerIndex is ignored here; every index answers with the first pointer.
     */
    public float getX(int pointerIndex) {
        return event.getX();
    }

    public float getY(int pointerIndex) {
        return event.getY();
    }

    /**
     * Always 1 here, so single-touch callers never see a second pointer.
     */
    public int getPointerCount() {
        return 1;
    }

    public int getPointerId(int pointerIndex) {
        return 0;
    }
}
