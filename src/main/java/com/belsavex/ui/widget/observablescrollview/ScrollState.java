package com.belsavex.ui.widget.observablescrollview;

/**
 * Direction of the last scroll when a touch ends.
 */
public enum ScrollState {
    /** Not scrolled. */
    STOP,
    /** Content moved up (scrolled towards the end). */
    UP,
    /** Content moved down (scrolled towards the start). */
    DOWN
}
