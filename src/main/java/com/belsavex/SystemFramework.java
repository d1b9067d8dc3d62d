/*
 * Lazily holds the application instance as a global context and resolves string resources through
 * it.
 */
package com.belsavex;

import android.content.Context;

/**
 * The framework for whole system
 *
 */
public final class SystemFramework {
	private static SystemFramework sInstance;
	private Context globalContext;

	public static synchronized SystemFramework getInstance() {
		if (sInstance == null) {
			sInstance = new SystemFramework();
			sInstance.globalContext = App.getInstance();
		}
		return sInstance;
	}

	public final Context getGlobalContext() {
		return globalContext;
	}
	
	public final String getString(int id) {
		// Returns null instead of throwing when App.getInstance() was still null at the first
		// call.
		if (globalContext == null) {
			return null;
		} else {
			return globalContext.getResources().getString(id);
		}
	}
}
