/*
 * Records how far a video has been played, both the current and the furthest point, each as an int
 * time and a double progress value, plus a mark flag, in a Serializable bean.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

public class VideoProgress implements Serializable {
    /**
     * Named values for the mark field. setMark does not restrict its argument to them.
     */
    public static final int MARK = 1;
    public static final int UNMARK = 0;
    String    video_id;
    String    video_name;
    /**
     * Nothing here keeps max_play_time at or above current_play_time, nor max_progress at or above
     * current_progress, so callers must maintain that if it matters.
     */
    int max_play_time;
    int current_play_time;
    double max_progress;
    double current_progress;
    int mark;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public int getMax_play_time() {
        return max_play_time;
    }

    public void setMax_play_time(int max_play_time) {
        this.max_play_time = max_play_time;
    }

    public int getCurrent_play_time() {
        return current_play_time;
    }

    public void setCurrent_play_time(int current_play_time) {
        this.current_play_time = current_play_time;
    }

    public double getMax_progress() {
        return max_progress;
    }

    public void setMax_progress(double max_progress) {
        this.max_progress = max_progress;
    }

    public double getCurrent_progress() {
        return current_progress;
    }

    public void setCurrent_progress(double current_progress) {
        this.current_progress = current_progress;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
