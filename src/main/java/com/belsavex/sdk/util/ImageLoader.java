/*
 * Static helpers that start Glide loads into an ImageView, each center-cropped, cross-faded,
 * showing a placeholder drawable while loading and an error drawable on failure. The plain URL
 * load uses the default drawables, while every other load uses the big ones and may add a listener
 * or transformation. clear empties both of Glide's caches.
 */
package com.belsavex.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.belsavex.R;

import java.io.File;

public final class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.loading_default)
                .error(R.drawable.loading_error_default).crossFade().into(imageView);
    }

    public static void loadBigImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.loading_big)
                .error(R.drawable.loading_big_failed).crossFade().into(imageView);
    }

    /**
     * Same request as the URL version, but it reads a local file instead of a URL.
     */
    public static void loadBigImage(Context context,ImageView imageView,File file){
        Glide.with(context).load(file).centerCrop().placeholder(R.drawable.loading_big)
                .error(R.drawable.loading_big_failed).crossFade().into(imageView);
    }

    /**
     * Although it shares the name of the plain URL overload, it uses the big drawables and reports
     * success or failure to requestListener.
     */
    public static void loadImage(Context context, ImageView imageView, String url, RequestListener requestListener) {
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.loading_big)
                .error(R.drawable.loading_big_failed).listener(requestListener).crossFade().into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url,RequestListener requestListener,BitmapTransformation transformation){
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.loading_big)
                .error(R.drawable.loading_big_failed).crossFade().listener(requestListener)
        .transform(transformation).into(imageView);
    }

    public static void clear(final Context context) {
        // Glide clears its disk cache only off the main thread and its memory cache only on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        // Posting to the main looper defers the memory clear even when called on the main thread,
        // so the two clears run in no fixed order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }
}
