/*
 * Sends app usage and crash data to the server. While recording is on, action events are posted as
 * form fields through OkHttpClientManager. Install and update events use the same path and then
 * update shared preferences on success. Crash log files found in a folder on external storage are
 * uploaded one by one through the Retrofit API and deleted once accepted. The device id and app
 * version name are read once, in the constructor, and sent with every action log.
 */
package com.belsavex.net.center;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.model.v2.Action;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.util.LogUtils;
import com.belsavex.util.OkHttpClientManager;
import com.belsavex.util.Utils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class LogCenter extends BaseCenter {

    private static final String TAG = LogUtils.makeLogTag(LogCenter.class);
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private List<Action> mActions = new ArrayList<Action>(3);
    private String mCt;
    private String mDeviceId;
    private boolean mRecording = false;
    private String mLogPath;

    /**
     * Shared by addActLog. It discards both outcomes, so a failed action log is neither retried
     * nor reported.
     */
    private OkHttpClientManager.ResultCallback<ServerInfo> mActLogCallback =
            new OkHttpClientManager.ResultCallback<ServerInfo>() {
                @Override
                public void onResponse(ServerInfo serverInfo) {
                }

                @Override
                public void onError(Request request, Exception e) {
                    //请求失败
                }
            };
    private AccountManager mAccountManager;

    private LogCenter() {
        // Recording is switched on as soon as the singleton exists, and stays on until
        // stopRecordActLog is called.
        startRecordActLog();

        // 获取log文件夹路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Set only if external storage is mounted at construction; otherwise it stays null and
            // handleLogFile does nothing. For example, "/sdcard" gives
            // "/sdcard/BelsaVex/log/crash/".
            mLogPath = SDCARD_PATH + File.separator + "BelsaVex/log/crash" + File.separator;
        }

        mAccountManager = AccountManager.getInstance(App.getInstance());

        // Read once. If it is empty, getIDT falls back to the account uid on each call.
        mDeviceId = Utils.getDeviceID(App.getInstance());
        mCt = Utils.getAppVersionName(App.getInstance());

    }

    private static LogCenter INSTANCE;

    public static LogCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogCenter();
        }
        return INSTANCE;
    }

    /**
     * 开始记录用户行为日志
     */
    public void startRecordActLog() {
        mRecording = true;
    }

    /**
     * 停止记录用户行为日志
     */
    public void stopRecordActLog() {
        mRecording = false;
    }

    //　获得设备ID
    // 优先级: 设备ID是系统获得的，如果取不到，则取用户uid。
    public String getIDT() {
        // For example, an empty device id with uid "u7" gives "u7", while a non-empty device id is
        // returned even when a uid exists.
        if (TextUtils.isEmpty(mDeviceId)) {
            return AccountManager.getInstance(App.getInstance()).getUid();
        } else {
            return mDeviceId;
        }
    }


    /**
     * Track用户操作行为
     *
     * @param action
     */
    public void addActLog(String action) {
        // While recording is off, the action is dropped, not queued.
        if (!mRecording) {
            return;
        }
        // The action name is sent as the key with an empty type, and the current epoch
        // milliseconds, as text, form the timestamp.
        uploadActLog(action, "", System.currentTimeMillis() + "", mActLogCallback);
    }

    public void flush() {
    }

    /**
     * 上传log目录中的崩溃日志文件，上传成功后删除
     */
    public void handleLogFile() {
        if (mLogPath == null) {
            return;
        }
        File logs = new File(mLogPath);
        if (!logs.exists()) {
            // log 文件夹不存在
            return;
        }
        File[] files = logs.listFiles();
        if (files == null || files.length == 0)
            return;

        LogUtils.LOGD(TAG, "正在上传崩溃日志");
        for (final File file : files) {
            // Directories inside the folder are skipped, not searched.
            if (file.isFile()) {
                // 上传异常日志文件
                uploadCrashLog(file, new CallbackWrapperV2<ServerInfo>(App.getInstance()) {
                    @Override
                    public void onSuccess(ServerInfo serverInfo, Response response) {
                        // Deletion happens inside the async callback, so each file is removed only
                        // when its own upload reports back. A failed upload leaves the file for
                        // the next call.
                        file.delete();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // A 200 status that still ends in onFailure, such as a body that cannot be
                        // converted, counts as delivered and also deletes the file.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 200) {
                            file.delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传用户行为日志
     *
     * @param key
     * @param des
     * @param timestamp
     */
    public void uploadActLog(String key, String des, String timestamp,
                             OkHttpClientManager.ResultCallback<ServerInfo> callback) {
        // log.gif 上传统计日志的接口
        Map<String, String> map = new HashMap<String, String>();
        // _uid is sent as returned by the account manager, while _idt may be that same uid when no
        // device id exists.
        map.put("_idt", getIDT());
        map.put("_uid", mAccountManager.getUid());
        map.put("_key", key);
        map.put("_type", des);
        map.put("_ct", mCt);
        map.put("_dev", "2");
        map.put("_ts", timestamp);
        // Posted asynchronously: the method returns before the request finishes, and the outcome
        // reaches only the given callback.
        OkHttpClientManager.postAsyn("https://tj.learning.example/log.gif?", callback, map);
    }

    /**
     * 上传log
     *
     * @param file
     * @param callback
     */
    public void uploadCrashLog(File file, Callback<ServerInfo> callback) {
        if (!file.exists()) {
            return;
        }
        TypedFile typedFile = new TypedFile(getMimeType(file), file);
        mAPI.uploadCrashLog(getIDT(), typedFile, "2", callback);
    }

    /**
     * 初次安装应用或版本更新，上传统计数据到服务器
     *
     * @param isFirst
     */
    public void uploadInstallLog(final boolean isFirst) {
        // A first install sends the type "install" and anything else sends "update", with the
        // channel code as the key.
        String act_type = "update";
        if (isFirst) {
            act_type = "install";
        }
        uploadActLog(Utils.getChannelCode(App.getInstance()), act_type,
                String.valueOf(System.currentTimeMillis()),
                new OkHttpClientManager.ResultCallback<ServerInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        //请求失败
                    }

                    @Override
                    public void onResponse(ServerInfo response) {

                        // Preferences change only on a successful response, so on error neither
                        // key is written. This is the same "belsavex_normal" file API uses.
                        SharedPreferences sp =
                                App.getInstance().getSharedPreferences("belsavex_normal",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        if (isFirst) {
                            // Cleared only for a first install, so an update leaves this flag as
                            // it was.
                            editor.putBoolean("splash_first_install", false);
                        }
                        editor.putInt("version_code", Utils.getAppVersionCode(App.getInstance()));
                        editor.commit();

                    }
                });
    }

    /**
     * 获取文件MimeType
     *
     * @param f
     * @return
     */
    public static String getMimeType(File f) {
        String type = null;
        if (f != null && f.exists() && !f.isDirectory()) {
            String fName = f.getName();
            if (!fName.equals("") && !fName.endsWith(".")) {
                int dotIndex = fName.lastIndexOf(".");
                if (dotIndex != -1) {
                    // The text after the last dot is lower-cased with a fixed locale, so
                    // "report.TXT" becomes "txt" and maps to "text/plain". A name like ".log"
                    // gives "log".
                    type = fName.substring(dotIndex + 1).toLowerCase(Locale.US);
                }
            }
        }
        if (type == null) {
            return "file/*";
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(type);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return "file/*";
    }
}
