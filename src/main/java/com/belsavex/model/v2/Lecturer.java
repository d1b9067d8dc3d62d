/*
 * Holds one lecturer's profile strings and builds a single display line from the name,
 * organization and title.
 */
package com.belsavex.model.v2;

import android.text.TextUtils;

import java.io.Serializable;

public class Lecturer implements Serializable {
    String id;
    String lecturer_name;
    String lecturer_title;
    String lecturer_avatar;
    String lecturer_summarize;
    String lecturer_introduction;
    String lecturer_org;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLecturer_title() {
        return lecturer_title;
    }

    public void setLecturer_title(String lecturer_title) {
        this.lecturer_title = lecturer_title;
    }

    public String getLecturer_avatar() {
        return lecturer_avatar;
    }

    public void setLecturer_avatar(String lecturer_avatar) {
        this.lecturer_avatar = lecturer_avatar;
    }

    public String getLecturer_summarize() {
        return lecturer_summarize;
    }

    public void setLecturer_summarize(String lecturer_summarize) {
        this.lecturer_summarize = lecturer_summarize;
    }

    public String getLecturer_introduction() {
        return lecturer_introduction;
    }

    public void setLecturer_introduction(String lecturer_introduction) {
        this.lecturer_introduction = lecturer_introduction;
    }

    public String getLecturer_org() {
        return lecturer_org;
    }

    public void setLecturer_org(String lecturer_org){
        this.lecturer_org = lecturer_org;
    }


    /**
     * Returns an empty string when the name is empty or the literal text "null", even if org or
     * title are set; otherwise it appends org and then title, each after one space, skipping any
     * that is empty or "null". For example name "X", org "null" and title "Y" give "X Y".
     */
    public String getDesc() {
        String descInfo = "";
        // The name check comes first because a non-empty result always starts with the name;
        // without it the line could begin with a space.
        if (TextUtils.isEmpty(lecturer_name) || lecturer_name.equals("null")) {
            return descInfo;
        }
        descInfo += lecturer_name;
        if (!TextUtils.isEmpty(lecturer_org) && !lecturer_org.equals("null")) {
            descInfo += " " + lecturer_org;
        }
        if (!TextUtils.isEmpty(lecturer_title) && !lecturer_title.equals("null")) {
            descInfo += " " + lecturer_title;
        }
        return descInfo;
    }
}
