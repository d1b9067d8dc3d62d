/*
 * Adds no behavior to SurfaceView. The three constructors only mirror the platform ones, so it can
 * be made in code or inflated from XML, with or without a style.
 */
package com.belsavex.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface NewVideoView's player draws on. NewVideoView sizes it with RelativeLayout params,
 * so it sits in a RelativeLayout; playback itself lives in NewVideoView.
 */
public class VideoView extends SurfaceView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
