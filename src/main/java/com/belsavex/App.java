/*
 * Sets up process-wide services when the application starts and exposes them through static
 * fields: the Gson instance, the shared AccountManager, the storage directory path and a local DRM
 * server whose port is recorded after it starts. onCreate runs the initialisers in order and
 * creates the account before copying its login flag into loginState. It then starts the tracing
 * service, points the video SDK's storage at a private preferences file and starts the DRM server.
 */
package com.belsavex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.util.DWSdkStorage;
import com.bokecc.sdk.mobile.util.DWStorageUtil;
import com.belsavex.constants.Constants;
import com.belsavex.media.async.TracingService;
import com.belsavex.net.API;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.litepal.LitePalApplication;

public class App extends Application {

    public static Context context;
    private static App mInstance;
    public static Gson gson;
    public static AccountManager account;

    public static String BROADCAST_LOGIN = "LoginActivity-->SettingActivity";

    // ==========> 缓存文件路径
    public static String SD_PATH = "";// sd卡路径

    // 登录标志
    public static boolean loginState = false;
    // 是否为Wifi下
    public static boolean SETTING_WIFI_STATE = true;
    // 是否允许提示
    public static boolean ToastState = true;
    // 消息推送状态
    public static boolean SETTING_NOTICE_STATE = true;

    // 视频加解密服务器
    private static DRMServer drmServer;
    /**
     * Stays 0 until the DRM server first starts, and keeps its last value if a later start fails.
     */
    private static int drmServerPort;

    @Override
    public void onCreate() {
        super.onCreate();

        LitePalApplication.initialize(this);

        mInstance = this;

        //API
        API.init(this);
        //Config
        Config.init(this);

        /**
         * JSON OBJECT MAPPER
         */
        gson = new Gson();

        context = getApplicationContext();
        // Constructing the account also writes SETTING_WIFI_STATE and SETTING_NOTICE_STATE from
        // its stored settings.
        account = AccountManager.getInstance(context);
        // Snapshot of the restored session; login and logout keep it in step afterwards.
        loginState = account.isLogin();

        // Create SDcard DIR..
        createSDCardDir();

        if (Constants.RECORD_CRASH_LOG) {
            // Initialize CrashHandler.
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }

        //追踪服务
        startService(new Intent(this, TracingService.class));

        // set DWSdkStorage.
        DWStorageUtil.setDWSdkStorage(new DWSdkStorage() {

            // Uses a separate file from the account's, so logging out does not clear what the SDK
            // has stored.
            private SharedPreferences sp = App.this.getApplicationContext().getSharedPreferences("belsavex_dw_storage",
                    Context.MODE_PRIVATE);

            @Override
            public void put(String key, String value) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            }

            @Override
            public String get(String key) {
                // A missing key yields an empty string rather than null.
                return sp.getString(key, "");
            }

        });
        // CC视频服务
        startDRMServer();

        //腾讯崩溃分析平台
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }


    /**
     * 创建SD卡目录
     */
    public void createSDCardDir() {
        // When external storage is not mounted, nothing is created and SD_PATH stays empty.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // create mkdir
            String filePath = Environment.getExternalStorageDirectory()
                    .getPath() + "/BelsaVex";
            File dir = new File(filePath);
            if (!dir.exists())
                dir.mkdirs();
            SD_PATH = filePath;
        }
    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static App getInstance() {
        return mInstance;
    }

    /**
     * Get account instance.
     */
    public static AccountManager getAccount() {
        // Covers callers that run before onCreate has assigned account; mInstance must already be
        // set, since it supplies the context.
        if (account == null) {
            account = AccountManager.getInstance(getInstance());
        }
        return account;
    }


    public void startDRMServer() {
        // The server object is created once and reused; later calls only start it again.
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.setRequestRetryCount(20);
        }
        try {
            drmServer.start();
            setDrmServerPort(drmServer.getPort());
        } catch (Exception e) {
            // A failed start is reported to the user and otherwise ignored, leaving the port
            // unchanged.
            Toast.makeText(getApplicationContext(), "启动解密服务失败，请检查网络限制情况:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTerminate() {
        // Guards against termination before startDRMServer ever ran.
        if (drmServer != null) {
            drmServer.stop();
        }
        super.onTerminate();
    }

    public static int getDrmServerPort() {
        return drmServerPort;
    }

    public static void setDrmServerPort(int drmServerPort) {
        App.drmServerPort = drmServerPort;
    }

    public static DRMServer getDRMServer() {
        return drmServer;
    }

}
