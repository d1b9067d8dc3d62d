// Stand-in for the CC video SDK, which is not served: the SDK's failure carrying an ErrorCode.
package com.bokecc.sdk.mobile.exception;

/**
 * A download or play failure with its {@link ErrorCode}.
 */
public class HuodeException extends Exception {

    private final ErrorCode mErrorCode;

    public HuodeException(ErrorCode errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
