/*
 * CrashHandler is a lazily created singleton that init must register once, early, with a Context,
 * because saveCrashInfo reads mContext only when a crash arrives. On a crash, uncaughtException
 * builds a text report of key=value lines followed by the stack trace. It stores the report under
 * a name made from the time, and only then passes the exception on. collectDeviceInfo is static
 * and also usable on its own, and each source it reads can fail without stopping the others.
 */
package com.belsavex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.belsavex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes an uncaught exception, with the device information, to a file in
 * &lt;sd&gt;/BelsaVex/log/crash/, which LogCenter.handleLogFile uploads later, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = LogUtils.makeLogTag(CrashHandler.class);
    /**
     * Created under the class lock in getInstance, so concurrent first calls still share one
     * object.
     */
    private static CrashHandler INSTANCE;
    private Context mContext;
    /**
     * The handler that init replaced. If none was installed, uncaughtException only saves the
     * report.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * The current default is captured before this object is installed, so the chain back to the
     * earlier handler is kept.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before delegation because the delegated handler may end the
        // process.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        // Without mounted external storage the report is dropped with no log line.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The LinkedHashMap keeps insertion order, so the version keys come first and the Build
        // fields follow in reflection order.
        for (Map.Entry<String, String> entry : collectDeviceInfo(mContext).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer);
        File dir = new File(Environment.getExternalStorageDirectory(), "BelsaVex/log/crash");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream below
        // fails and is logged.
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        // The epoch millis after the second-resolution stamp keeps two crashes in the same second
        // from sharing one file name.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log"))) {
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "an error occured while writing file...");
        }
    }

    /**
     * The app's version and the fields of android.os.Build.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> infos = new LinkedHashMap<String, String>();
        // Each source fails on its own: a missing package only loses the two version keys, and the
        // Build loop still runs.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null", which matches what
                // String.valueOf gives a null Build field.
                infos.put("versionName", pi.versionName == null ? "null" : pi.versionName);
                infos.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGE(TAG, "an error occured when collect package info");
        }
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // Build's fields are static, so get(null) reads them; a field that cannot be read
                // is logged and skipped while the loop continues.
                infos.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "an error occured when collect crash info");
            }
        }
        return infos;
    }
}
