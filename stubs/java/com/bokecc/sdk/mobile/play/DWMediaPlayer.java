// Stand-in for the CC video SDK's player, which is not served: a MediaPlayer that plays a video
// id from the configured API host, or a local file.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.belsavex.net.API;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An online video's definitions (name to code) are read from API.SERVER_PROTOCOL +
 * API.SERVER_HOST_API + "/v3/videos/{id}/definitions" on a worker thread when it is prepared;
 * then "/v3/videos/{id}/file?definition={code}" is prepared in the asked definition (高清, 20, by
 * default), or in the video's last one when it lacks that. A failed read is reported to the
 * error listener.
 */
public class DWMediaPlayer extends MediaPlayer {

    private String mVideoId;
    private int mDefinitionCode = 20;
    private Map<String, Integer> mDefinitions = new LinkedHashMap<String, Integer>();
    private OnErrorListener mErrorListener;
    /** Raised by every prepare, reset and release; an older read's answer is dropped. */
    private int mRun;

    /**
     * Keeps the video to prepare. The credentials are not needed by the API host.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey,
                                 String verificationCode, Context context) throws IOException {
        mVideoId = videoId;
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

    /** The definitions of the prepared video, empty before that. */
    public Map<String, Integer> getDefinitions() {
        return new LinkedHashMap<String, Integer>(mDefinitions);
    }

    public int getDefinitionCode() {
        return mDefinitionCode;
    }

    /** The definition the next prepare asks for. */
    public void setDefaultDefinition(int code) {
        mDefinitionCode = code;
    }

    /**
     * Switches the current online video to another definition and prepares it asynchronously.
     */
    public void setDefinition(Context context, int code) throws IOException {
        mDefinitionCode = code;
        reset();
        prepareAsync();
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void prepareAsync() {
        if (mVideoId == null) {
            super.prepareAsync();
            return;
        }
        final int run = ++mRun;
        final String base = API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3/videos/" + mVideoId;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> definitions = null;
                try (InputStream in = new URL(base + "/definitions").openStream()) {
                    definitions = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                            new TypeToken<LinkedHashMap<String, Integer>>() {
                            }.getType());
                } catch (IOException e) {
                    // reported below
                }
                final Map<String, Integer> read = definitions;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run == mRun) {
                            prepareDefinition(base, read);
                        }
                    }
                });
            }
        }).start();
    }

    private void prepareDefinition(String base, Map<String, Integer> definitions) {
        try {
            if (definitions == null || definitions.isEmpty()) {
                throw new IOException("no definitions for " + base);
            }
            mDefinitions = definitions;
            if (!definitions.containsValue(mDefinitionCode)) {
                for (int code : definitions.values()) {
                    mDefinitionCode = code;
                }
            }
            setDataSource(base + "/file?definition=" + mDefinitionCode);
            super.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void reset() {
        mRun++;
        super.reset();
    }

    @Override
    public void release() {
        mRun++;
        super.release();
    }
}
