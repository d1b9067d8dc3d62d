/*
 * Code and message pair, both strings, that RetrofitWWW's feedback call returns; unlike the
 * sibling models it is not Serializable.
 */
package com.belsavex.net.model.response;

public final class ErrorInfo {
	String error_code;
	String error_msg;

	public final String getError_code() {
		return error_code;
	}

	public final void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public final String getError_msg() {
		return error_msg;
	}

	public final void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}


}
