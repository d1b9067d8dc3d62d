/*
 * Holds a single string id, tgt_id, marked @Expose so Gson reads and writes it.
 */
package com.belsavex.model;

import com.google.gson.annotations.Expose;

public class TGTData {
    @Expose
    String tgt_id;

    public String getTgt_id() {
        return tgt_id;
    }

    public void setTgt_id(String tgt_id) {
        this.tgt_id = tgt_id;
    }
}
