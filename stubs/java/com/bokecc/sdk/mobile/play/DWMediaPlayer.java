// Stand-in for the CC video SDK's player, which is not served: a MediaPlayer that plays a video
// id from the configured API host, or a local file.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import com.belsavex.net.API;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An online video is read from API.SERVER_PROTOCOL + API.SERVER_HOST_API +
 * "/v3/videos/{id}/file?definition={code}". Every video offers the definitions 清晰 (10) and
 * 高清 (20), 高清 by default.
 */
public class DWMediaPlayer extends MediaPlayer {

    private static final Map<String, Integer> DEFINITIONS = new LinkedHashMap<String, Integer>();

    static {
        DEFINITIONS.put("清晰", 10);
        DEFINITIONS.put("高清", 20);
    }

    private String mVideoId;
    private int mDefinitionCode = 20;

    /**
     * Sets the source to the video's file in the current definition. The credentials are not
     * needed by the API host.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey,
                                 String verificationCode, Context context) throws IOException {
        mVideoId = videoId;
        setDataSource(videoUrl());
    }

    public void setOfflineVideoPath(String path, Context context) throws IOException {
        mVideoId = null;
        setDataSource(path);
    }

    /**
     * Sources are read directly, never through the DRM server, so the port is not used.
     */
    public void setDRMServerPort(int port) {
    }

    public Map<String, Integer> getDefinitions() {
        return new LinkedHashMap<String, Integer>(DEFINITIONS);
    }

    public int getDefinitionCode() {
        return mDefinitionCode;
    }

    /** The definition the next setVideoPlayInfo uses. */
    public void setDefaultDefinition(int code) {
        mDefinitionCode = code;
    }

    /**
     * Switches the current online video to another definition and prepares it asynchronously.
     */
    public void setDefinition(Context context, int code) throws IOException {
        mDefinitionCode = code;
        reset();
        setDataSource(videoUrl());
        prepareAsync();
    }

    private String videoUrl() {
        return API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3/videos/" + mVideoId
                + "/file?definition=" + mDefinitionCode;
    }
}
