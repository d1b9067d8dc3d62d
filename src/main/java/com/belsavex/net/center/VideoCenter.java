package com.belsavex.net.center;

import com.belsavex.model.v2.VideoProgress;
import com.belsavex.model.v2.VideoRecord;
import com.belsavex.net.API;
import com.belsavex.net.model.response.MarkInfo;
import com.belsavex.util.LogUtils;
import com.belsavex.util.OkHttpClientManager;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import retrofit.Callback;

public class VideoCenter extends BaseCenter {
    private static final String TAG = LogUtils.makeLogTag(VideoCenter.class);

    private static VideoCenter INSTANCE;
    private String mPathPush;

    private VideoCenter() {
        // Built from API.SERVER_PROTOCOL and API.SERVER_HOST_API, and again on each push. It ends
        // with "?", so the first query parameter is appended with no separator.
        mPathPush = new StringBuilder(API.SERVER_PROTOCOL).append(API.SERVER_HOST_API).append("/v3/dc/upload/player?").toString();

    }

    public static VideoCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoCenter();
        }
        return INSTANCE;
    }

    public void pushVideoProgress(String idt, String vid, String cid,
                                  String dt, String ts, Callback<Object> callback) {
        mAPI.pushVideoProgress(idt, vid, cid, dt, ts, callback);
    }

    public void getVideoProgress(String id, Callback<HashMap<String,
            VideoProgress>> callback) {
        mAPI.getVideoProgress(id, callback);
    }

    public void getNewVideoProgress(String idt, String uid, String vid,
                                    String cid, Callback<VideoRecord>
            callback) {
        mAPI.getNewVideoProgress(idt, uid, vid, cid, callback);
    }

	public void sendMark(String idt, String vid, String cid, String mark,
                         Callback<MarkInfo> callback) {
        mAPI.markVideo(idt, vid, cid, mark, callback);
    }


	/**
	 * The argument order is video_id before course_id, as in the Retrofit
	 * pushVideoProgress overload.
	 */
	public Response pushVideoProgressToApi(String ticket, String uid, String
            video_id, String course_id, String chapter_id, int preProgress, int
                                                   CurrentProgress, int
                                                   radio, long played, String
                                                   offset) throws IOException {
        // Values are concatenated without URL encoding. The key mapping is preProgress to _pt,
        // CurrentProgress to _mpt, radio to _cpt, offset to _off and played to _ts. For example,
        // ticket "abc" and uid "7" give "...player?_idt=abc&_uid=7&...".
        // Read again here: project mode may change the host after this singleton was built.
        mPathPush = API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3/dc/upload/player?";
        StringBuilder sb = new StringBuilder(mPathPush)
                .append("_idt=" + ticket).append("&_uid=" + uid)
                .append("&_vid=" + video_id).append("&_cid=" +
                        course_id).append("&_chid=" + chapter_id)
                .append("&_pt=" +
                        preProgress).append("&_mpt=" +
                        CurrentProgress).append("&_cpt=" +
                        radio).append("&_off=" +
                        offset).append("&_ts=" + played);
        return OkHttpClientManager.getAsyn(sb.toString());
    }

    /**
     * Same query layout as pushVideoProgressToApi, but sent to the fixed host's pt.gif path. The
     * "?" is added here because that base has none.
     */
    public Response pushVideoProgress(String ticket, String uid,
                                           String video_id, String course_id,
                                           String chapter_id, int preProgress,
                                           int CurrentProgress, int radio,
                                           long played, String offset) throws IOException {
        StringBuilder sb = new StringBuilder("https://tj.learning.example" + "/pt.gif")
                .append("?_idt=" + ticket).append("&_uid=" + uid)
                .append("&_vid=" + video_id).append("&_cid=" +
                        course_id).append("&_chid=" + chapter_id)
                .append("&_pt=" +
                        preProgress).append("&_mpt=" +
                        CurrentProgress).append("&_cpt=" +
                        radio).append("&_off=" +
                        offset).append("&_ts=" + played);
        return OkHttpClientManager.getAsyn(sb.toString());
    }

}
