/*
 * Callback contract a scrolling view uses to report its scroll offset on each change, along with
 * the start and end of each touch. The end of a touch carries the ScrollState direction of the
 * last movement.
 */
package com.belsavex.ui.widget.observablescrollview;

/**
 * Told about the scroll position and the touches of a scrolling view.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY    the content's scroll offset in pixels from its top
     * @param firstScroll true for the first event of a drag
     * @param dragging   true while a finger moves the content
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when a finger first touches the view.
     */
    void onDownMotionEvent();

    /**
     * Called when the touch ends or is cancelled; STOP means there was no scroll.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
