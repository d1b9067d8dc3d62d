/*
 * Holds one PPT entry as parsed strings: id, url, point, hash and a chapter id. Chapter keeps
 * these in its List of PPT.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

public class PPT implements Serializable{
    String id;
    String ppt_url;
    String ppt_point;
    String ppt_hash;
    /**
     * A String, the same type as Chapter.getId(), so the two can be compared with equals.
     */
    String chapter_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPpt_url() {
        return ppt_url;
    }

    public void setPpt_url(String ppt_url) {
        this.ppt_url = ppt_url;
    }

    public String getPpt_point() {
        return ppt_point;
    }

    public void setPpt_point(String ppt_point) {
        this.ppt_point = ppt_point;
    }

    public String getPpt_hash() {
        return ppt_hash;
    }

    public void setPpt_hash(String ppt_hash) {
        this.ppt_hash = ppt_hash;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }
}
