/*
 * Maps each key to a file named after the key's hash code, and writes or reads the whole text as
 * UTF-8 in one step. One shared instance is made on the first get. Every public method is
 * synchronized on that instance, so through this class a read never sees a half-written put from
 * another thread.
 */
package com.belsavex.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small disk cache of strings: one file per key in the app's cache folder "ACache". It is read
 * and written from the main thread and from background threads.
 */
public class ACache {

    private static ACache sInstance;
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            // The application context is used, so the instance does not keep an activity alive.
            sInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    private File fileOf(String key) {
        // Keys with equal hash codes share one file, so the later put replaces the earlier value.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // The folder is made again if it no longer exists; mkdirs does nothing when it does.
        mDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored text, or null when the key has none.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The loop stops at the end of the stream, so a file shorter than its reported length
        // yields just the bytes read.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
