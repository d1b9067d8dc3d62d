/*
 * Holds one list of timed items, which a worker thread swaps in whole and the player then queries
 * by position. Each initSubtitleResource call bumps a generation counter and clears the list at
 * once. A load publishes its result and fires the listener only if no newer call arrived
 * meanwhile. Parsing runs line by line: a time line opens a cue, the non-blank lines after it join
 * its text, and a blank line closes it.
 */
package com.belsavex.media.widget;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belsavex.util.LogUtils;
import com.belsavex.util.OkHttpClientManager;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A chapter's SRT subtitles. initSubtitleResource reads them on a background thread, from the copy
 * DownloadManager keeps in <sd>/BelsaVex/video/subtitle/ when there is one, else from the URL,
 * and reports on the main thread once they are parsed. getSubtitleByTime gives the text shown at
 * a position.
 */
public class Subtitle {

    private static final String TAG = LogUtils.makeLogTag(Subtitle.class);

    // 00:01:02,500 --> 00:01:05,000 (a dot before the milliseconds is accepted too)
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    public interface OnSubtitleInitedListener {
        void onInit(Subtitle subtitle);
    }

    /**
     * start and end are in milliseconds, and getSubtitleByTime treats both ends as inclusive.
     */
    static final class Item {
        int start;
        int end;
        String text;
    }

    private final OnSubtitleInitedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a list assigned on the loader thread is seen on other threads; a list is
     * replaced as a whole and never changed in place.
     */
    private volatile List<Item> mItems = Collections.emptyList();
    /** Counts the loads, so that a slow earlier load cannot replace a later one. */
    private volatile int mGeneration;

    public Subtitle(OnSubtitleInitedListener listener) {
        mListener = listener;
    }

    /**
     * Drops the current subtitles and loads the ones at url; an empty url leaves none.
     */
    public void initSubtitleResource(final String url) {
        // The number captured here is compared in the worker and again in the posted runnable, so
        // any later call makes both checks fail.
        final int generation = ++mGeneration;
        // Clearing at once keeps the previous chapter's text from showing while the new one loads.
        mItems = Collections.emptyList();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Item> items;
                try {
                    items = parse(read(url));
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "subtitle not loaded: " + url + " " + e.getMessage());
                    return;
                }
                // A stale or empty result is dropped. For an empty one the listener is never
                // called and the list stays empty.
                if (generation != mGeneration || items.isEmpty()) {
                    return;
                }
                mItems = items;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because a newer call can arrive between
                        // posting and running.
                        if (generation == mGeneration && mListener != null) {
                            mListener.onInit(Subtitle.this);
                        }
                    }
                });
            }
        }, "Subtitle").start();
    }

    /**
     * The text whose interval holds ms, or "" between subtitles.
     */
    public String getSubtitleByTime(int ms) {
        // Linear scan in file order, so where cues overlap the first one listed wins. For example,
        // 3000 ms with items 1000–4000 and 2500–5000 returns the first item.
        for (Item item : mItems) {
            if (ms >= item.start && ms <= item.end) {
                return item.text;
            }
        }
        return "";
    }

    /**
     * The cached copy is found by OkHttpClientManager.getFileName(url), so it must match the name
     * the file was saved under.
     */
    private static String read(String url) throws IOException {
        File cached = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cached = new File(Environment.getExternalStorageDirectory() + "/BelsaVex/video/subtitle",
                    OkHttpClientManager.getFileName(url));
        }
        if (cached != null && cached.isFile()) {
            return readAll(new FileInputStream(cached));
        }
        Response response = OkHttpClientManager.getAsyn(url);
        if (!response.isSuccessful()) {
            // The body is closed here on failure; on success readAll closes it through its reader.
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return readAll(response.body().byteStream());
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Try-with-resources closes the reader and with it the stream passed in, for a file and a
        // network body alike.
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        }
        return sb.toString();
    }

    static List<Item> parse(String srt) {
        List<Item> items = new ArrayList<>();
        Item current = null;
        // Strips a byte-order mark and splits on \r\n, \n or a lone \r, so line endings from any
        // platform parse the same way.
        for (String line : srt.replace("\uFEFF", "").split("\r?\n|\r")) {
            line = line.trim();
            Matcher m = TIME_LINE.matcher(line);
            // find, not matches, so extra text around the time range on the same line is still
            // accepted.
            if (m.find()) {
                current = new Item();
                current.start = toMs(m.group(1), m.group(2), m.group(3), m.group(4));
                current.end = toMs(m.group(5), m.group(6), m.group(7), m.group(8));
                current.text = "";
                items.add(current);
            } else if (line.isEmpty()) {
                current = null;
            } else if (current != null) {
                // Multi-line cues are joined with \n, so "Hello" then "world" gives
                // "Hello\nworld".
                current.text = current.text.isEmpty() ? line : current.text + "\n" + line;
            }
        }
        return items;
    }

    private static int toMs(String h, String m, String s, String ms) {
        // The fraction is padded on the right, so ,5 means 500 ms and ,05 means 50 ms. For
        // example, 00:01:02,5 gives ((0*60+1)*60+2)*1000+500 = 62500.
        while (ms.length() < 3) {
            ms += "0";
        }
        return ((Integer.parseInt(h) * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000
                + Integer.parseInt(ms);
    }
}
