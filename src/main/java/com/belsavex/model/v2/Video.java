/*
 * Describes one video with its identifiers, name, source, duration and related audio, slide and
 * subtitle fields, as a Serializable bean whose instances can be written and read with Java
 * serialization.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or renaming a field changes it, and data serialized before such a change fails to deserialize.
 */
public class Video implements Serializable{
    String id;
    String video_name;
    String video_source;
    String video_origional_ID;
    /**
     * A plain int with no unit given here, which stays 0 when unset.
     */
    int video_duration;
    String video_voice_url;
    String video_ppts;
    String video_subtitle_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_source() {
        return video_source;
    }

    public void setVideo_source(String video_source) {
        this.video_source = video_source;
    }

    public String getVideo_origional_ID() {
        return video_origional_ID;
    }

    public void setVideo_origional_ID(String video_origional_ID) {
        this.video_origional_ID = video_origional_ID;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public String getVideo_voice_url() {
        return video_voice_url;
    }

    public void setVideo_voice_url(String video_voice_url) {
        this.video_voice_url = video_voice_url;
    }

    public String getVideo_ppts() {
        return video_ppts;
    }

    public void setVideo_ppts(String video_ppts) {
        this.video_ppts = video_ppts;
    }

    public String getVideo_subtitle_url() {
        return video_subtitle_url;
    }

    public void setVideo_subtitle_url(String video_subtitle_url) {
        this.video_subtitle_url = video_subtitle_url;
    }
}
