package com.belsavex.util;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtils {
	/**
	 * Nine, the length of "belsavex_".
	 */
	private static final int LOG_PREFIX_LENGTH = "belsavex_".length();

	public static String makeLogTag(final String str) {
		// Keeps tags within 23 characters, the limit Log.isLoggable enforces on older Android
		// releases. A name up to 14 characters is kept whole. A longer one is cut to 13, giving a
		// 22-character tag.
		if (str.length() > 23 - LOG_PREFIX_LENGTH) {
			return "belsavex_" + str.substring(0, 23 - LOG_PREFIX_LENGTH - 1);
		}

		return "belsavex_" + str;
	}

	public static String makeLogTag(@SuppressWarnings("rawtypes") final Class cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static void LOGD(final String tag, final String message) {
		// Debug output needs the tag enabled at DEBUG, which is above the default INFO level.
		// Empty messages are skipped.
		if (Log.isLoggable(tag, Log.DEBUG) && !TextUtils.isEmpty(message)) {
			Log.d(tag, message);
		}
	}

	public static void LOGD(final String tag, final String message, final Throwable cause) {
		if (Log.isLoggable(tag, Log.DEBUG) && !TextUtils.isEmpty(message)) {
			Log.d(tag, message, cause);
		}
	}

	public static void LOGE(final String tag, final String message) {
	}

	public static void LOGE(final String tag, final String message, final Throwable cause) {
	}

	public static void LOGI(final String tag, final String message) {
	}

	public static void LOGI(final String tag, final String message, final Throwable cause) {
	}

	public static void LOGV(final String tag, final String message) {
	}

	public static void LOGV(final String tag, final String message, final Throwable cause) {
	}

	public static void LOGW(final String tag, final String message) {
	}

	public static void LOGW(final String tag, final String message, final Throwable cause) {
	}
}
