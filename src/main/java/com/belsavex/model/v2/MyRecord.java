/*
 * Describes one learning record as parsed data, with a title, picture, type, progress, latest play
 * and times, plus an optional list of nested records in items. getTimeStamp picks the purchase
 * time when it is set and otherwise the last study time.
 */
package com.belsavex.model.v2;

import java.io.Serializable;
import java.util.List;

public class MyRecord implements Serializable {
    private String id;
    private String title;
    private String expiring_date;

    private int type;
    private String picture;

    private String course_category_info;
    /**
     * Capitalised unlike the other fields; by default Gson matches it by this exact name, and the
     * setter assigns it without this.
     */
    private String Learning_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCourse_category_info() {
        return course_category_info;
    }

    public void setCourse_category_info(String course_category_info) {
        this.course_category_info = course_category_info;
    }

    public String getLearning_time() {
        return Learning_time;
    }

    public void setLearning_time(String learning_time) {
        Learning_time = learning_time;
    }


    private int progress;
    /**
     * Reuses Judge.LastPlay, so a record's latest play has the same shape as the one in Judge.
     */
    private Judge.LastPlay latest_play;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Judge.LastPlay getLatest_play() {
        return latest_play;
    }

    public void setLatest_play(Judge.LastPlay latest_play) {
        this.latest_play = latest_play;
    }


    /**
     * Lets one MyRecord hold further MyRecord entries; null when the data has none.
     */
    private List<MyRecord> items;


    public List<MyRecord> getItems() {
        return items;
    }

    public void setItems(List<MyRecord> items) {
        this.items = items;
    }


    private long last_study_time;

    public long getLast_study_time() {
        return last_study_time;
    }

    public void setLast_study_time(long last_study_time) {
        this.last_study_time = last_study_time;
    }

    //purchased
    private long purchase_time;

    public long getPurchase_time() {
        return purchase_time;
    }

    public void setPurchase_time(long purchase_time) {
        this.purchase_time = purchase_time;
    }


    public long getTimeStamp(){
        // Zero in purchase_time counts as unset: purchase_time 0 with last_study_time 1500 gives
        // 1500, while purchase_time 1200 gives 1200 whatever the study time.
        return purchase_time == 0 ? last_study_time : purchase_time;
    }
}
