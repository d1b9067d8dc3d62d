/*
 * The helpers keep no state, except the shared last-click time used by isFastDoubleClick. Version
 * and channel come from the PackageManager, and storage sizes come from StatFs on the external
 * storage directory. The two size strings are formatted with App.context.
 */
package com.belsavex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import com.belsavex.App;
import com.belsavex.ui.view.AppToast;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * App-wide static helpers: version and device information, sizes of the external storage, number
 * formats and small UI shortcuts.
 */
public final class Utils {

    /**
     * One timestamp for the whole app, so a click anywhere counts against a click anywhere else.
     */
    private static long sLastClickTime;

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The install channel, from the manifest meta-data "CHANNEL".
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // The meta-data value comes back as an Object, for example an Integer for a
                // numeric channel; String.valueOf turns it into text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string is returned for no id, never null.
        return id == null ? "" : id;
    }

    public static String getMimeType(File file) throws IOException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Three lookups are tried in order: the extension table, a guess from the name, then a
        // guess from the file's first bytes. "application/octet-stream" is returned when all three
        // fail.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromStream(new java.io.BufferedInputStream(new java.io.FileInputStream(file)));
        }
        return type == null ? "application/octet-stream" : type;
    }

    public static void showToast(String text) {
        AppToast.makeText(text).show();
    }

    /**
     * Applies an enter and exit animation; -1 leaves that side without one.
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        // 0 means no animation for that side.
        activity.overridePendingTransition(enterAnim == -1 ? 0 : enterAnim, exitAnim == -1 ? 0 : exitAnim);
    }

    /**
     * The dimmed background behind the app's dialog screens.
     */
    public static Drawable getGlobalBackground(Context context) {
        // A new drawable on each call: black at alpha 0x99, about 60% opaque.
        return new ColorDrawable(0x99000000);
    }

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - sLastClickTime;
        // A delta of 0 or less, such as after the clock is set back, is not counted as a double
        // click.
        if (0 < delta && delta < 500) {
            return true;
        }
        // The time is stored only for accepted clicks. Clicks at 1000, 1300 and 1600 ms give
        // false, true, false, since 1600 is 600 ms after 1000.
        sLastClickTime = time;
        return false;
    }

    public static String getDecimalWith2Number(double number) {
        // Always two decimals, in the default locale: 2 gives "2.00" and 3.14159 gives "3.14".
        // DecimalFormat rounds half-even.
        return new DecimalFormat("0.00").format(number);
    }

    public static float convertDpToPixel(Context context, int dp) {
        // For example, 16 dp on a screen of density 2 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static long getSDTotalSizeLong() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size, in long, so large storage does not overflow.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getSDAvailableSizeLong() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getSDTotalSize() {
        return Formatter.formatFileSize(App.context, getSDTotalSizeLong());
    }

    public static String getSDAvailableSizeString() {
        return Formatter.formatFileSize(App.context, getSDAvailableSizeLong());
    }
}
