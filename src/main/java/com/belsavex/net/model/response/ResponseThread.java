/*
 * Result of the thread and message update, delete and send calls in RetrofitWWW: a success flag,
 * an integer is_new (a string in Messages.Message) and an optional message.
 */
package com.belsavex.net.model.response;

import com.belsavex.net.model.Messages;

import java.io.Serializable;

public final class ResponseThread implements Serializable {
	boolean success;

	public final boolean isSuccess() {
		return success;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	int is_new;

	public final int getIs_new() {
		return is_new;
	}

	public final void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	Messages.Message message;

	public final Messages.Message getMessage() {
		return message;
	}

	public final void setMessage(Messages.Message message) {
		this.message = message;
	}
}
