/*
 * Base for fragments that report scroll changes to a listener and can be scrolled to a given Y
 * offset; instances are kept across configuration changes.
 */
package com.belsavex.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class ScrollObservableFragment extends BaseFragment {

	/** 监听Fragment的scroll */
	public OnScrollChangedListener scrollChangedListener;

    public interface OnScrollChangedListener {
		public void onScrollChanged(ScrollObservableFragment fragment,int x,int y,int oldx,int oldy);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
		this.scrollChangedListener = scrollChangedListener;
	}

	/**
	 * Each subclass scrolls its own content to the given vertical offset.
	 */
	public abstract void setScrolledY(int scrolledY);

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and its listener, when the activity is recreated.
		setRetainInstance(true);
	}
}
