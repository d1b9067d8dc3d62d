/*
 * Checks a server for a newer app build and tells the user through a dialog or a system
 * notification. Each of the three static entry points builds a fresh instance and sets its
 * context, its notice type and whether to report "no update" results. It then calls
 * checkForUpdates, which asks MessageCenter for VersionInfo asynchronously. On success the remote
 * version code is compared with the installed versionCode, and a higher remote code leads to
 * showDialog or showNotification. Both routes end by starting DownloadService with the download
 * URL under the "url" extra.
 */
package com.belsavex.util.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.belsavex.R;
import com.belsavex.model.v2.VersionInfo;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.util.DateUtil;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.LogUtils;

import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The UpdateChecker distributes version info to the mContext,
 * in the form of a Dialog or a notification.
 */
public final class UpdateChecker {

    /**
     * This holds DIALOG_TYPE or NOTIFICATION_TYPE, and any other value makes a found update show
     * nothing.
     */
    int mTypeOfNotice;

    Activity mContext;

    /**
     * Only checkForDialogWithToast sets this, so only that entry point toasts on "no update" and
     * on request failure; the other entry points stay silent.
     */
    boolean mNotifyWhenNoUpdate = false;

    public static void checkForDialog(Activity context) {
        UpdateChecker manager = new UpdateChecker();
        manager.mContext = context;
        manager.mTypeOfNotice = DIALOG_TYPE;
        manager.checkForUpdates();
    }

    public static void checkForDialogWithToast(Activity context) {
        Toast.makeText(context, "正在检查新版本中...", Toast.LENGTH_SHORT).show();

        UpdateChecker manager = new UpdateChecker();
        manager.mContext = context;
        manager.mTypeOfNotice = DIALOG_TYPE;
        manager.mNotifyWhenNoUpdate = true;
        manager.checkForUpdates();
    }

    public static void checkForNotification(Activity context) {
        UpdateChecker manager = new UpdateChecker();
        manager.mContext = context;
        manager.mTypeOfNotice = NOTIFICATION_TYPE;
        manager.checkForUpdates();
    }

    private static final int DIALOG_TYPE = 1;
    private static final int NOTIFICATION_TYPE = 2;

    private void checkForUpdates() {
        MessageCenter.getInstance(mContext).getVersionInfo(
                new CallbackWrapperV2<VersionInfo>(mContext) {

                    @Override
                    public void onSuccess(VersionInfo versionInfo, Response response) {
                        try {

                            // A force flag of 1 only changes the message text here, adding a
                            // colored deadline prefix when the deadline yields a date.
                            boolean isForceUpdate = versionInfo.getForce_the_update() == 1;

                            // The message is built before the version comparison, so it is
                            // formatted even when no update is shown or when the notification
                            // route does not use it.
                            String msg = String.format(
                                    mContext.getString(R.string.sidebar_updatecontent),
                                    versionInfo.getVersion(),
                                    DateUtil.getDateString(versionInfo.getUpdated_time()),
                                    versionInfo.getVersion_description()
                            );

                            Spannable spannable;

                            if (!isForceUpdate) {
                                spannable = new SpannableString(msg);
                            } else {
                                String deadline = versionInfo.getUpdate_dead_line();
                                Date date = DateUtil.StrToDate(deadline);

                                // A deadline that StrToDate turns into null falls back to the
                                // plain message with no prefix.
                                if (date == null) {
                                    spannable = new SpannableString(msg);
                                } else {
                                    Date now = new Date();
                                    // This compares epoch milliseconds: with a 10:00 deadline, a
                                    // check at 10:01 selects prefix2, and a check at 09:59 selects
                                    // prefix1 with the formatted deadline.
                                    boolean isOutOfDate = now.getTime() > date.getTime();

                                    // Forced update: prepend a red deadline notice
                                    spannable = new SpannableStringBuilder();
                                    // The prefix is appended first, so the red span from 0 to its
                                    // length covers exactly the prefix and leaves msg uncolored.
                                    String updateHighlightPrefix;
                                    if (isOutOfDate) {
                                        updateHighlightPrefix = mContext.getString(R.string.sidebar_updatecontent_prefix2);
                                    } else {
                                        updateHighlightPrefix = String.format(
                                                mContext.getString(R.string.sidebar_updatecontent_prefix1),
                                                DateUtil.getDateString(versionInfo.getUpdate_dead_line())
                                        );
                                    }

                                    ((SpannableStringBuilder) spannable).append(updateHighlightPrefix);
                                    ((SpannableStringBuilder) spannable).append(msg);
                                    ((SpannableStringBuilder) spannable).setSpan(
                                            new ForegroundColorSpan(Color.RED), 0, updateHighlightPrefix.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            String downloadUrl = versionInfo.getApp_download_uri();

                            // Both sides are integer build codes, not display versions: a remote
                            // "12" against an installed 11 shows an update, while equal or lower
                            // codes count as up to date.
                            int remoteVersion = Integer.parseInt(versionInfo.getVersion_code());
                            // Flag 0 requests only basic package info, and the
                            // NameNotFoundException this may throw is caught below and ends the
                            // check silently.
                            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                            int currentVersion = info.versionCode;
                            LogUtils.LOGD("UpdateChecker", "Server version:" + remoteVersion + " Local version:" + currentVersion);

                            // A newer version is available on the server
                            if (remoteVersion > currentVersion) {
                                switch (mTypeOfNotice) {
                                    case NOTIFICATION_TYPE:
                                        showNotification("发现新版本！", downloadUrl);
                                        break;
                                    case DIALOG_TYPE:
                                        showDialog("发现新版本！", spannable, downloadUrl);
                                        break;
                                }
                            } else {
                                if (mNotifyWhenNoUpdate) {
                                    Toast.makeText(mContext, "已经是最新版本!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Current package may not be found
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError e) {
                        // Request failures are reported only for the toast entry point.
                        if (mNotifyWhenNoUpdate) {
                            Toast.makeText(mContext, "更新出现异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * The confirm button starts the download through beginDownload, and cancel does nothing
     * further.
     */
    public void showDialog(final String title, final Spannable msg, final String downloadUrl) {

        DialogBuilder.showUpdateDialog(mContext, title, msg, new DialogBuilder.DialogListener() {
            @Override
            public void onConfirmClick() {
                LogUtils.LOGD("UpdateChecker", "GO TO DOWNLOAD");
                beginDownload(downloadUrl);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public void showNotification(String text, String url) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notice share one PendingIntent,
        // whose url extra is replaced by the latest call.
        PendingIntent p_intent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = mContext.getApplicationInfo().icon;
        Notification notice = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getString(R.string.app_name))
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(p_intent)
                .build();

        // Assigning the field instead of OR-ing it replaces any flags the builder set, leaving
        // only auto-cancel so the notice disappears when tapped.
        notice.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a new notice replace an earlier one instead of stacking.
        manager.notify(0, notice);
    }


    /**
     * This starts DownloadService directly with the same "url" extra that the notification's
     * PendingIntent carries.
     */
    private void beginDownload(final String url) {
        Context context = mContext;
        Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    /**
     * This reports false when the connectivity service or an active network is missing, and
     * otherwise whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni == null) {
                return false;
            } else {
                return ni.isConnected();
            }
        }
    }
}
