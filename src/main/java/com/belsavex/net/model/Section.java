/*
 * Holds one record's values as nine plain strings, each with a getter and a setter that store and
 * return it unchanged, with no parsing or checks. The fields are package-private, so code in this
 * package can also read or write them without the accessors. It is Serializable, so instances can
 * be passed whole, for example as Intent extras.
 */
package com.belsavex.net.model;

import java.io.Serializable;

public final class Section implements Serializable {
    String name;
    String nid;
    /**
     * Kept as text with no unit attached; nothing here converts it to a number or a duration.
     */
    String field_duration;
    String field_video_url;
    String field_video_source;
    String ppt;
    String quiz;
    /**
     * A string like every other field, not a boolean, so callers must compare its text to decide
     * what it means.
     */
    String is_free;
    String zhang;

    public final String getName(){
        return name;
    }

    public final void setName(String name){
        this.name = name;
    }

    public final String getNid(){
        return nid;
    }

    public final void setNid(String nid){
        this.nid = nid;
    }

    public final String getField_duration(){
        return field_duration;
    }

    public final void setField_duration(String field_duration){
        this.field_duration = field_duration;
    }

    public final String getField_video_url(){
        return field_video_url;
    }

    public final void setField_video_url(String field_video_url){
        this.field_video_url = field_video_url;
    }

    public final String getField_video_source(){
        return field_video_source;
    }

    public final void setField_video_source(String field_video_source){
        this.field_video_source = field_video_source;
    }

    public final String getPpt(){
        return ppt;
    }

    public final void setPpt(String ppt){
        this.ppt = ppt;
    }

    public final String getQuiz(){
        return quiz;
    }

    public final void setQuiz(String quiz){
        this.quiz = quiz;
    }

    public final String getIs_free(){
        return is_free;
    }

    public final void setIs_free(String is_free){
        this.is_free = is_free;
    }

    public final String getZhang(){
        return zhang;
    }

    public final void setZhang(String zhang){
        this.zhang = zhang;
    }
}
