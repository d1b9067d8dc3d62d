/*
 * Carries the unread message count returned by RetrofitWWW's getMessageUnreadCount, kept as a
 * string rather than a number.
 */
package com.belsavex.net.model;

import java.io.Serializable;

public final class MessageUnreadCount implements Serializable {
	String unread_count;

	public final String getUnread_count() {
		return unread_count;
	}

	public final void setUnread_count(String unread_count) {
		this.unread_count = unread_count;
	}
}
