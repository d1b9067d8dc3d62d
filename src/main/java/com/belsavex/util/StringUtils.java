/*
 * Static string checks and conversions: several regex validators pass through isValidPattern,
 * which treats an empty input or an empty pattern as valid, while the other methods URL-encode
 * text and convert a Bitmap to and from a Base64 JPEG string.
 */
package com.belsavex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final String REGEX_EMAIL =
            "^([\\w\\-][\\.\\w]*)?[\\w]@([\\w\\-]+\\.)+[a-zA-Z]{2,4}$";

    /**
     * REGEX_EMAIL is compiled on every call, and matches() requires the whole string to fit, so a
     * trailing space fails and the last domain label must be 2 to 4 letters.
     */
    public static boolean isEmail(String value) {
        Pattern pattern = Pattern.compile(REGEX_EMAIL);
        return pattern.matcher(value).matches();
    }

    /**
     * This is a whole-string match of a 1 followed by exactly ten digits, so "12345678901" passes
     * and a 12-digit or "+"-prefixed number fails.
     */
    public static boolean isMobile(String value) {
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        return pattern.matcher(value).matches();
    }

    /**
     * Null or empty input is logged and yields "", as does any exception while encoding; otherwise
     * "a b&c" becomes "a+b%26c".
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            LogUtils.LOGD("toURLEncoded error:", paramString);
            return "";
        }

        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            LogUtils.LOGE("toURLEncoded error:" + paramString, localException.getMessage());
        }

        return "";
    }

    public static boolean isValidPattern(String key, String regex) {
        boolean valid;
        // An empty key or regex counts as a match, so isAllDigit("") and isValidUsername(null)
        // both return true and callers must check for emptiness themselves.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(regex)) {
            valid = true;
        } else {
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            valid = pattern.matcher(key).matches();
        }
        return valid;
    }

    public static boolean isAllDigit(String str) {
        return isValidPattern(str, "^\\d\\d*$");
    }

    /**
     * Text must be either all CJK ideographs from the given range or all ASCII letters, digits and
     * "!.,", so "abc" and "中文" pass but the mixed "abc中" fails.
     */
    public static boolean noContainsSpecialSymbol(String str) {
        return isValidPattern(str, "^([\u4E00-\u9FA5]+|[a-zA-Z0-9!.,]+)$");
    }

    public static boolean isValidUsername(String str) {
        return isValidPattern(str, "^[\\w\\-]+");
    }

    /**
     * This returns null when bit is null or writing fails, and DEFAULT makes the Base64 output
     * contain line breaks.
     */
    public static String bitmapToBase64(Bitmap bit) {
        String result = null;
        ByteArrayOutputStream baos = null;

        try {
            if (bit != null) {
                baos = new ByteArrayOutputStream();
                //压缩图片到质量最好
                bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String strB64) {
        byte[] buffer = android.util.Base64.decode(strB64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }
}
