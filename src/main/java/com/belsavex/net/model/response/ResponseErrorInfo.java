/*
 * Wraps two ErrorInfo values, error_info and flag, and offers shortcuts to their code and message
 * that return an empty string when the wrapped object is absent.
 */
package com.belsavex.net.model.response;

import java.io.Serializable;

public final class ResponseErrorInfo implements Serializable{
    ErrorInfo error_info;
    ErrorInfo flag;
    public final ErrorInfo getError_info(){
        return error_info;
    }

    public final void setError_info(ErrorInfo error_info){
        this.error_info = error_info;
    }

    public final ErrorInfo getFlag(){
        return flag;
    }

    public final void setFlag(ErrorInfo flag){
        this.flag = flag;
    }

    /**
     * Gives "" only when error_info itself is null; a present ErrorInfo returns its error_code as
     * stored, which may still be null.
     */
    public final String getErrorInfoCode() {
        return (error_info == null ? "" : error_info.error_code);
    }
    public final String getErrorInfoMsg() {
        return (error_info == null ? "" : error_info.error_msg);
    }

    /**
     * Same rule as getErrorInfoCode, applied to flag.
     */
    public final String getFlagCode() {
        return (flag == null ? "" : flag.error_code);
    }
}
