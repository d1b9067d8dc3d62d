/*
 * One OkHttpClient and one main-thread Handler are shared by all calls. postAsyn form-encodes the
 * parameters and lets OkHttp run the call on its own threads, where the body is also read and
 * parsed. Only the result or the error is posted to the Handler. downloadAsyn streams the body to
 * a temporary file and posts the final path. A ResultCallback learns its result type from the type
 * argument of its own subclass, which decides whether the body is passed on as text or parsed by
 * Gson.
 */
package com.belsavex.util;

import android.os.Handler;
import android.os.Looper;

import com.belsavex.net.retrofit.RetrofitBase;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Plain HTTP calls outside Retrofit: statistics posts, progress pings and file downloads. Results
 * of the asynchronous calls reach the ResultCallback on the main thread.
 */
public class OkHttpClientManager {

    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    static {
        // These timeouts hold for every call made through this class.
        sClient.setConnectTimeout(15, TimeUnit.SECONDS);
        sClient.setReadTimeout(20, TimeUnit.SECONDS);
    }

    /**
     * Receives the reply of postAsyn or downloadAsyn, parsed into T.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // Works only for a subclass that names its type argument: for example, new
            // ResultCallback<User>() {} gives User, while a raw subclass falls back to String.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * A blocking GET; call it off the main thread.
     */
    public static Response getAsyn(String url) throws IOException {
        // The caller owns the returned Response and has to close its body.
        return sClient.newCall(new Request.Builder().url(url).build()).execute();
    }

    public static <T> void postAsyn(String url, final ResultCallback<T> callback, Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field; params itself must not be null.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(callback, req, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String body = response.body().string();
                    // The HTTP status is not looked at. Whatever body arrives is passed as text
                    // when mType is String, or parsed with Gson into mType otherwise.
                    final Object result = callback.mType == String.class ? body
                            : RetrofitBase.mGson.fromJson(body, callback.mType);
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cast is unchecked; result matches T only as far as mType does.
                            callback.onResponse((T) result);
                        }
                    });
                } catch (Exception e) {
                    // A read or parse failure is reported like a network failure, against the
                    // original request.
                    deliverError(callback, request, e);
                }
            }
        });
    }

    /**
     * Downloads url into destDir under getFileName(url). callback may be null.
     */
    public static void downloadAsyn(final String url, final String destDir, final ResultCallback<String> callback) {
        final Request request = new Request.Builder().url(url).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(callback, req, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    deliverError(callback, request, new IOException("HTTP " + response.code()));
                    return;
                }
                final File file = new File(destDir, getFileName(url));
                // Bytes go to a ".part" file first, so the final name is taken only after the
                // whole body has been copied.
                File part = new File(destDir, file.getName() + ".part");
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // The incomplete file is removed, so a later download starts clean.
                    part.delete();
                    deliverError(callback, request, e);
                    return;
                }
                part.renameTo(file);
                if (callback != null) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    /**
     * The last path segment of url, without its query.
     */
    public static String getFileName(String url) {
        int query = url.indexOf('?');
        // For example, "/files/b.apk?v=2" gives "b.apk"; a URL ending in "/" gives an empty name.
        String path = query < 0 ? url : url.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void deliverError(final ResultCallback<?> callback, final Request request, final Exception e) {
        // A null callback, which downloads allow, means nobody is told.
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
