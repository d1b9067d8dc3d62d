/*
 * Runs on the IntentService worker thread, one intent at a time. A single notification, id 1,
 * shows progress, then either a retry prompt or an install prompt. download copies the body to a
 * ".part" file and renames it only when it is complete, so the installer only ever sees a whole
 * APK. Any IOException from download, a non-2xx status included, leads to the retry notification,
 * which carries the same url back to this service. The APK path is fixed, so each download
 * replaces the one before.
 */
package com.belsavex.util.update;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belsavex.R;
import com.belsavex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK (extra "url", from UpdateChecker) into the app's files, with
 * its progress in a notification, then opens the package installer on it. The finished
 * notification opens the installer again; a failed one starts the download again.
 */
public class DownloadService extends IntentService {
    private static final String TAG = LogUtils.makeLogTag(DownloadService.class);
    private static final String CHANNEL_ID = "update";
    // UpdateChecker's "new version" notice uses id 0.
    private static final int NOTIFICATION_ID = 1;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No intent or no url means there is nothing to download.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8, and there the notification needs one in order to
            // be shown.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本...")
                .setOngoing(true)
                .setProgress(100, 0, false);
        // Ongoing, so the first progress notice cannot be swiped away.
        manager.notify(NOTIFICATION_ID, builder.build());

        File apk = new File(new File(getFilesDir(), "update"), "update.apk");
        // Every later notify, progress updates included, can be dismissed and closes when tapped.
        builder.setOngoing(false).setAutoCancel(true);
        try {
            download(url, apk, manager, builder);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "download failed: " + e);
            // Tapping the failure notice starts this service again with the same url.
            Intent retry = new Intent(this, DownloadService.class);
            retry.putExtra("url", url);
            // setProgress(0, 0, false) removes the progress bar.
            builder.setProgress(0, 0, false).setContentText("下载失败，点击重试")
                    .setContentIntent(PendingIntent.getService(this, 0, retry, pendingFlags()));
            manager.notify(NOTIFICATION_ID, builder.build());
            return;
        }
        Intent install = getInstallIntent(apk);
        builder.setProgress(0, 0, false).setContentText("下载完成，点击安装")
                .setContentIntent(PendingIntent.getActivity(this, 0, install, pendingFlags()));
        manager.notify(NOTIFICATION_ID, builder.build());
        // The installer is also opened at once; the notice stays so it can be opened again later.
        startActivity(install);
    }

    /**
     * Writes url to a ".part" file beside apk and renames it to apk when complete. The
     * notification is updated every 5%.
     */
    private void download(String url, File apk, NotificationManager manager,
                          NotificationCompat.Builder builder) throws IOException {
        apk.getParentFile().mkdirs();
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any 2xx code is accepted: 200 and 206 pass, while 304 or 404 throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // The length is -1 when the server sends none; then percent stays 0 and no progress
            // update is shown.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // For example, total 1,000,000 and done 52,000 give 5, which is at least 0 +
                    // 5. The notice updates, and the next update waits for 10.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent >= shown + 5) {
                        shown = percent;
                        builder.setProgress(100, percent, false).setContentText("正在下载新版本... " + percent + "%");
                        manager.notify(NOTIFICATION_ID, builder.build());
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
        // The old APK is removed first, so only a complete new file takes its name.
        apk.delete();
        if (!part.renameTo(apk)) {
            throw new IOException("cannot rename " + part);
        }
    }

    /**
     * From Android 7 on, the installer reads the file through the app's FileProvider.
     */
    private Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the app's FileProvider declaration, and the file has to lie
            // in a path that provider shares.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static int pendingFlags() {
        // The same request code 0 is used each time, so a new PendingIntent replaces the extras of
        // the earlier one instead of reusing stale ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marks the PendingIntent immutable where the flag exists.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
