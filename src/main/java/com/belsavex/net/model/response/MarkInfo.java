/*
 * Wraps the single string mark returned by RetrofitAPI's markVideo endpoint.
 */
package com.belsavex.net.model.response;

import java.io.Serializable;

public final class MarkInfo implements Serializable {

	String mark;

	public final String getMark() {
		return mark;
	}

	public final void setMark(String mark) {
		this.mark = mark;
	}
}
