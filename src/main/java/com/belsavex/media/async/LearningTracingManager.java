/*
 * Samples playback position once a second from a registered Tracker, batches five distinct
 * positions into a comma-separated string and uploads it with the tracker's vid and nid through
 * VideoCenter. When the network flag is off or an upload fails without an HTTP 200, the batch is
 * appended as a JSON LearningInfo line to a per-session log through LogFileWriter, and
 * handleLearningLog resends older logs later. One instance, created on first getInstance, follows
 * connectivity and login events from the bus. Per-video resume positions live separately in
 * SharedPreferences named by uid. Callers register a tracker, then startTracing; newTracing,
 * quitTracing and exit flush pending samples and stop the timer.
 */
package com.belsavex.media.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.event.Bus;
import com.belsavex.event.NetworkEvent;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.VideoProgress;
import com.belsavex.net.center.VideoCenter;
import com.belsavex.net.model.response.MarkInfo;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.LogUtils;
import com.belsavex.util.NetUtils;
import com.belsavex.util.Utils;
import com.google.gson.JsonParseException;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 播放时，追踪学习过程
 */
public class LearningTracingManager {
    static final String TAG = LogUtils.makeLogTag(LearningTracingManager.class);

    /**
     * Created lazily by getInstance; nothing here clears it.
     */
    private static LearningTracingManager INSTANCE = null;

    /**
     * Source of position, nid and vid; null before registerTracker and after quitTracing, in which
     * case samples are -1 and ids are empty strings.
     */
    private Tracker mTracker;
    private AccountManager mAccountManager;
    private VideoCenter mVideoCenter;

    private List<LearningInfo> mCacheData= new ArrayList<>();

    /**
     * Insertion-ordered and duplicate-free, so a paused player reporting one position adds it once
     * and a batch fills only after five distinct positions.
     */
    private Set<Integer> mDataSet = new LinkedHashSet<>();
    private String mDeviceId;
    /**
     * Opened with mEditor only when a user is logged in at construction or on a type 1 login
     * event.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;
    /**
     * Read at construction and then replaced on each NetworkEvent; flush and resendData choose
     * upload or local log from it without querying the system.
     */
    private boolean mNetWorkEnable;
    /**
     * Empty when external storage is not mounted, which turns both pushVideoProgressToLocal
     * overloads into no-ops.
     */
    private String mLogFileName;
    /**
     * Created without a looper argument, so ticks run on the looper of the thread that first calls
     * getInstance.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAccountManager.isLogin()) {
                int position = mTracker == null ? -1 : mTracker.getPosition();
                mDataSet.add(position);
                // Example: positions 10,11,11,12,13,14 sampled over six ticks flush
                // "10,11,12,13,14" on the sixth tick, since the repeated 11 is dropped.
                if (mDataSet.size() == 5) {
                    flush();
                }
            }
            // Reposts itself whether or not the user is logged in, so ticking continues until
            // stopTracing removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    private LearningTracingManager() {
        mContext = App.getInstance();
        mVideoCenter = VideoCenter.getInstance();
        mAccountManager = AccountManager.getInstance(mContext);
        // Preferences exist only for a user logged in now; onUserLoginEvent opens them for a later
        // login.
        if (mAccountManager.isLogin()) {
            mSharedPreferences = mContext.getSharedPreferences("belsavex_video_" + mAccountManager.getUid(), Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
        }
        mNetWorkEnable = NetUtils.isNetworkConnected(mContext);
        Bus.getBus().register(this);

        initData();

    }

    /**
     * Starts a new session log path; each call picks a fresh millisecond-stamped name, so
     * handleLearningLog treats the previous file as older and uploads it. When nobody is logged
     * in, the device id and path keep their earlier values.
     */
    public void initData() {
        mCacheData.clear();
        if (mAccountManager.isLogin()) {
            mDeviceId = Utils.getDeviceID(mContext);
            String fileName = "";
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                File sdCardDir = android.os.Environment.getExternalStorageDirectory();
                // 视频播放进度，存入的文件名，增加系统当前的毫秒数，以免与之前的重名
                fileName = String.format("BelsaVex/log/learning/learning-%s.log", System.currentTimeMillis() + "");
                mLogFileName = sdCardDir + "/" + fileName;
            } else {
                mLogFileName = "";
            }
        }
    }

    /**
     * Lazy singleton without locking.
     */
    public static LearningTracingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LearningTracingManager();
        }
        return INSTANCE;
    }

    public void registerTracker(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * Sends or logs a partial batch of fewer than five positions before stopping the tick, so old
     * samples are not mixed into the next tracker's batch.
     */
    public void newTracing() {
        if (!mDataSet.isEmpty()) {
            flush();
        }
        stopTracing();
    }

    /**
     * The first sample is taken one second after this call.
     */
    public void startTracing() {
        mHandler.postDelayed(mRunnable, 1000);
    }

    public void stopTracing() {
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * After this, pushes and marks carry empty vid and nid until a new tracker is registered.
     */
    public void quitTracing() {
        newTracing();
        mTracker = null;
    }

    /**
     * After unregistering, network and login events no longer update this instance.
     */
    public void exit() {
        quitTracing();
        Bus.getBus().unregister(this);
    }

    /**
     * Device id when initData found one, otherwise the uid.
     */
    public String getIDT() {
        return TextUtils.isEmpty(mDeviceId) ? mAccountManager.getUid() : mDeviceId;
    }

    /**
     * Attaches the current tracker's ids and the current time in milliseconds as the timestamp.
     */
    public void pushVideoProgress(String _dt, Callback<Object> callback) {
        pushVideoProgress(getVid(), getNid(), _dt, System.currentTimeMillis() + "", callback);
    }

    /**
     * Reuses the ids, data and timestamp stored in the logged record, so a resend keeps its
     * original time.
     */
    public void pushVideoProgress(LearningInfo info, Callback<Object> callback) {
        pushVideoProgress(info.getVid(), info.getNid(), info.getData(), info.getTs() + "", callback);
    }

    public void pushVideoProgress(String vid, String nid, String dt, String ts, Callback<Object> callback) {
        mVideoCenter.pushVideoProgress(getIDT(), vid, nid, dt, ts, callback);
    }

    public void getVideoProgress(String vids, Callback<HashMap<String, VideoProgress>> callback) {
        mVideoCenter.getVideoProgress(vids, callback);
    }

    /**
     * Builds a record from the current uid and tracker ids; nothing is written when there is no
     * log path.
     */
    public void pushVideoProgressToLocal(String dt) {
        if (TextUtils.isEmpty(mLogFileName))
            return;

        LogFileWriter.getInstance().recordLog(
                new LogFileWriter.Command(mLogFileName, RetrofitBase.mGson.toJson(new LearningInfo(mAccountManager.getUid(), getNid(), getVid(), dt)))
        );
    }

    public void pushVideoProgressToLocal(LearningInfo info) {
        if (TextUtils.isEmpty(mLogFileName))
            return;

        LogFileWriter.getInstance().recordLog(
                new LogFileWriter.Command(mLogFileName, RetrofitBase.mGson.toJson(info))
        );
    }

    /**
     * Saved resume position for a video, 0 when logged out or never saved.
     */
    public int getVideoProgress(String vid) {
        if (mAccountManager.isLogin())
            return mSharedPreferences.getInt(vid, 0);
        else
            return 0;
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public void saveVideoProgress(String vid, int position) {
        if (mAccountManager.isLogin()) {
            mEditor.putInt(vid, position);
            mEditor.commit();
        }
    }

    public void sendMark(String mark, Callback<MarkInfo> callback) {
        mVideoCenter.sendMark(getIDT(), getVid(), getNid(), mark, callback);
    }

    private void flush() {
        StringBuilder sb = new StringBuilder();
        Integer[] integers = mDataSet.toArray(new Integer[]{});
        for (int idx = 0; idx < integers.length; idx++) {
            if (idx == 0) {
                sb.append(integers[idx]);
            } else {
                sb.append(",").append(integers[idx]);
            }
        }

        // Held as a final copy because the upload callback runs after mDataSet has been cleared.
        final String data = sb.toString();

        if (mNetWorkEnable) {
            LogUtils.LOGD(TAG, "Sending Data:" + data);
            pushVideoProgress(data, new CallbackWrapperV2<Object>(mContext) {
                @Override
                public void onSuccess(Object data, Response response) {
                    LogUtils.LOGD(TAG, "data sending success");
                }

                @Override
                public void onFailure(RetrofitError error) {
                    // No response or any status other than 200 sends the batch to the local log,
                    // under the vid and nid of whatever tracker is registered when the callback
                    // runs.
                    if (error.getResponse() == null || error.getResponse().getStatus() != 200) {
                        saveDataInLocal(data);
                    }
                }
            }.showToast(false));
        } else {
            saveDataInLocal(data);
        }

        // Cleared as soon as the request is queued, without waiting for its result.
        mDataSet.clear();
    }

    /**
     * Sends one record read back from an old log; a failure raises its fail_time and appends it to
     * the current session log.
     */
    public void resendData(final LearningInfo info) {
        if (mNetWorkEnable) {
            LogUtils.LOGD(TAG, "Sending Data:" + info.getData());
            pushVideoProgress(info, new CallbackWrapperV2<Object>(mContext) {
                @Override
                public void onSuccess(Object data, Response response) {
                    LogUtils.LOGD(TAG, "data sending success");
                }

                @Override
                public void onFailure(RetrofitError error) {
                    if (error.getResponse() == null || error.getResponse().getStatus() != 200) {
                        saveDataInLocal(info);
                    }
                }
            }.showToast(false));
        } else {
            saveDataInLocal(info);
        }
    }

    /**
     * Builds a fresh record from the current tracker; only the debug message differs between
     * offline and failed uploads.
     */
    private void saveDataInLocal(String data) {
        String log;
        if (mNetWorkEnable) {
            log = " sending fail, save data:";
        } else {
            log = " no network, save data:";
        }
        LogUtils.LOGD(TAG, getVid() + log + data);
        pushVideoProgressToLocal(data);
    }

    private void saveDataInLocal(LearningInfo info) {
        // Example: a record read with fail_time 2 is written back with 3.
        info.setFail_time(info.getFail_time() + 1);
        pushVideoProgressToLocal(info);
    }

    @Subscribe
    public void onNetEvent(NetworkEvent event) {
        // Only updates the flag; records already in the log wait for the next handleLearningLog.
        mNetWorkEnable = event.isNetworkConnected();
    }

    @Subscribe
    public void onUserLoginEvent(UserChangedEvent event) {
        // Type 1 reopens the preferences for the newly logged-in uid; other types leave the
        // previous preferences open.
        if (event.getType() == 1) {
            if (mAccountManager.isLogin()) {
                mSharedPreferences = mContext.getSharedPreferences("belsavex_video_" + mAccountManager.getUid(), Context.MODE_PRIVATE);
                mEditor = mSharedPreferences.edit();
            }
        }
    }

    /**
     * Uploads every file in the current log's directory but the current log itself, one JSON
     * LearningInfo per line, and deletes each file after reading it. Resends are asynchronous, so
     * failures are appended to the current log file afterwards, and a later handleLearningLog,
     * under another current log, sends them. A line that does not parse, such as one cut short
     * by a kill mid-write, is skipped.
     */
    public void handleLearningLog() {
        if (TextUtils.isEmpty(mLogFileName)) {
            return;
        }
        File file = new File(mLogFileName);
        // mLogFileName is an absolute path under the storage root, so this is the learning log
        // directory.
        File dir = file.getParentFile();
        if (dir.exists()) {
            // 找到文件目录下的所有文件
            File[] files = dir.listFiles();
            // listFiles gives null when the directory cannot be read.
            if (files == null || files.length == 0) {
                return;
            }
            LogUtils.LOGD(TAG, "开始上传学习日志");
            for (File f : files) {
                if (f.isFile() && !f.equals(file)) {
                    try {
                        FileReader fileReader = new FileReader(f);
                        BufferedReader br = new BufferedReader(fileReader);
                        String data;
                        while ((data = br.readLine()) != null) {
                            LearningInfo info = null;
                            try {
                                info = RetrofitBase.mGson.fromJson(data, LearningInfo.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                resendData(info);
                            }
                        }
                        br.close();
                        fileReader.close();
                        f.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Empty string, not null, when no tracker is registered.
     */
    private String getNid() {
        return mTracker == null ? "" : mTracker.getNid();
    }

    private String getVid() {
        return mTracker == null ? "" : mTracker.getVid();
    }

    /**
     * Implemented by the player; getPosition is read once per second while tracing runs.
     */
    public interface Tracker {
        int getPosition();
        String getNid();
        String getVid();
    }
}
