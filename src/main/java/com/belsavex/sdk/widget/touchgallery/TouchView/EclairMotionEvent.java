/*
 * Answers the WrapMotionEvent multi-pointer queries by calling the wrapped MotionEvent's own
 * per-index methods, so pointer coordinates, count and id come straight from the platform event.
 */
package com.belsavex.sdk.widget.touchgallery.TouchView;

import android.view.MotionEvent;

public final class EclairMotionEvent extends WrapMotionEvent {
	
	protected EclairMotionEvent(MotionEvent event) {
		super(event);
	}

	@Override
	public final float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	@Override
	public final float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}
	
	@Override
	public final int getPointerCount() {
		return event.getPointerCount();
	}

	@Override
	public final int getPointerId(int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
}
