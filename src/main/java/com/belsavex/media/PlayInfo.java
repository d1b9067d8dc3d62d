/*
 * Plain Serializable value object, so it can be carried as an Intent extra or Bundle value. Its
 * package-private fields are filled one by one through setters, with no checks on any value.
 */
package com.belsavex.media;

import java.io.Serializable;

/**
 * What the player hands to the PPT screen so that its floating video plays the same chapter:
 * course nid, video id (vid), the CC video id (url), chapter id, video source, subtitle URL,
 * whether a downloaded copy plays, the position in ms, the user's course state (1 unbought,
 * 2 bought, 3 learned) and the definition code in use.
 */
public class PlayInfo implements Serializable {

    String nid;
    String vid;
    String url;
    String chid;
    String source;
    String url_subtitle;
    /**
     * True when the downloaded copy is played instead of the stream.
     */
    boolean localPlay;
    /**
     * In milliseconds, held as an int, so the largest position is about 24.8 days.
     */
    int position;
    /**
     * Stays 0 until set, and 0 is none of the three course states.
     */
    int course_state;
    int definition_code;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl_subtitle() {
        return url_subtitle;
    }

    public void setUrl_subtitle(String url_subtitle) {
        this.url_subtitle = url_subtitle;
    }

    public boolean isLocalPlay() {
        return localPlay;
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCourse_state() {
        return course_state;
    }

    public void setCourse_state(int course_state) {
        this.course_state = course_state;
    }

    public void setDefinition_code(int definition_code) {
        this.definition_code = definition_code;
    }
}
