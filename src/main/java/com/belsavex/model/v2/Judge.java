/*
 * Holds one item's per-user state as parsed data: purchased, collected, learned and expired flags,
 * an expiring date string, an overall progress int, the latest play and a map of Progress entries.
 * The nested LastPlay type is also used by MyRecord. Each field is set and read directly, with no
 * checks and no derived values.
 */
package com.belsavex.model.v2;

import java.io.Serializable;
import java.util.HashMap;

public class Judge implements Serializable {
    private String id;
    private boolean is_purchased;
    private boolean is_collected;
    private String expiring_date;
    private boolean is_learned;
    private boolean is_expired;
    /**
     * Named is_expired() rather than following the isIs_ pattern of the other flag getters, so
     * callers must use this exact name.
     */
    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    private int progress;
    /**
     * Left null when the data carries no latest play.
     */
    private LastPlay latest_play;
    /**
     * Keyed by String; the getter returns this same map, so edits made through it change this
     * object, and it stays null when the data has no such entry.
     */
    private HashMap<String, Progress> chapters_progress;

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public void setExpiring_date(String expiring_date) {
        this.expiring_date = expiring_date;
    }

    public void setIs_learned(boolean is_learned) {
        this.is_learned = is_learned;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLatest_play(LastPlay latest_play) {
        this.latest_play = latest_play;
    }

    public String getId() {
        return id;
    }

    public boolean isIs_purchased() {
        return is_purchased;
    }

    public boolean isIs_collected() {
        return is_collected;
    }

    public String getExpiring_date() {
        return expiring_date;
    }

    public boolean isIs_learned() {
        return is_learned;
    }

    public int getProgress() {
        return progress;
    }

    public LastPlay getLatest_play() {
        return latest_play;
    }

    public HashMap<String, Progress> getChapters_progress() {
        return chapters_progress;
    }

    public void setChapters_progress(HashMap<String, Progress> chapters_progress) {
        this.chapters_progress = chapters_progress;
    }

    /**
     * Progress for one map entry: a video id, an int progress value, the last position and a mark
     * flag read through isMark and setIsMark.
     */
    public static class Progress implements Serializable{
        String video_id;
        int chapter_progress;
        int last_position;
        /**
         * Unlike the other fields it has an m prefix, so Gson's default field-name matching
         * expects that exact key.
         */
        boolean mIsMark;

        public int getChapter_progress() {
            return chapter_progress;
        }

        public void setChapter_progress(int chapter_progress) {
            this.chapter_progress = chapter_progress;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public int getLast_position() {
            return last_position;
        }

        public void setLast_position(int last_position) {
            this.last_position = last_position;
        }

        public boolean isMark() {
            return mIsMark;
        }

        public void setIsMark(boolean isMark) {
            mIsMark = isMark;
        }


    }

    /**
     * Latest play for one item: video, chapter name and chapter id strings plus last and max
     * positions as ints.
     */
    public static class LastPlay implements Serializable{
        String video_id, chapter_name, chapter_id;
        int last_position, max_position;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public int getLast_position() {
            return last_position;
        }

        public void setLast_position(int last_position) {
            this.last_position = last_position;
        }

        public int getMax_position() {
            return max_position;
        }

        public void setMax_position(int max_position) {
            this.max_position = max_position;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

    }

}
