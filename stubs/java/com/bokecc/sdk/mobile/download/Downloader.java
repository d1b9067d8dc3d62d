// Stand-in for the CC video SDK's downloader, which is not served: fetches the video's file over
// HTTP from the configured API host.
package com.bokecc.sdk.mobile.download;

import com.belsavex.net.API;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video from API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3/videos/{id}/file"
 * into the given file on a worker thread. start() writes from the beginning; resume() asks for
 * the rest with an HTTP Range request from the bytes already in the file (and starts over when
 * the server sends the whole file). pause() and cancel() stop the worker; cancel() also deletes
 * the partial file.
 */
public class Downloader {

    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final File mFile;
    private final String mVideoId;
    private DownloadListener mListener;
    private int mTimeOut = 10 * 1000;
    private volatile int mStatus = WAIT;
    /** Raised by every start, resume, pause and cancel; a worker of an older run stops writing. */
    private int mRun;
    private HttpURLConnection mConnection;

    /**
     * userId, apiKey and verificationCode are ignored in this stub, unlike the CC video SDK's
     * Downloader, which uses the user ID and API key to obtain the video's download address from
     * its servers.
     */
    public Downloader(File file, String videoId, String userId, String apiKey, String verificationCode) {
        mFile = file;
        mVideoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public int getStatus() {
        return mStatus;
    }

    public void start() {
        begin(false);
    }

    public void resume() {
        begin(true);
    }

    public void pause() {
        synchronized (this) {
            if (mStatus != DOWNLOAD) {
                return;
            }
            stopRun(PAUSE);
        }
        if (mListener != null) {
            mListener.handleStatus(mVideoId, PAUSE);
        }
    }

    public void cancel() {
        synchronized (this) {
            stopRun(WAIT);
            mFile.delete();
        }
        if (mListener != null) {
            mListener.handleCancel(mVideoId);
        }
    }

    private void stopRun(int status) {
        mRun++;
        mStatus = status;
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    private void begin(final boolean resume) {
        final int run;
        synchronized (this) {
            if (mStatus == DOWNLOAD) {
                return;
            }
            run = ++mRun;
            mStatus = DOWNLOAD;
        }
        new Thread("Downloader-" + mVideoId) {
            @Override
            public void run() {
                download(run, resume);
            }
        }.start();
    }

    private void download(int run, boolean resume) {
        DownloadListener listener = mListener;
        synchronized (this) {
            if (run != mRun) {
                return;
            }
        }
        if (listener != null) {
            listener.handleStatus(mVideoId, DOWNLOAD);
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            long offset;
            synchronized (this) {
                offset = resume && mFile.exists() ? mFile.length() : 0;
                connection = (HttpURLConnection) new URL(API.SERVER_PROTOCOL + API.SERVER_HOST_API
                        + "/v3/videos/" + mVideoId + "/file").openConnection();
                if (run != mRun) {
                    return;
                }
                mConnection = connection;
            }
            connection.setConnectTimeout(mTimeOut);
            connection.setReadTimeout(mTimeOut);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(run, new HuodeException(ErrorCode.DOWNLOAD_RESPONSECODE_ERROR,
                        "response code " + code));
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            if (listener != null) {
                listener.getFormat(connection.getContentType());
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            long current = offset;
            in = connection.getInputStream();
            out = new FileOutputStream(mFile, offset > 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (run != mRun) {
                        return;
                    }
                    out.write(buffer, 0, n);
                }
                current += n;
                if (listener != null) {
                    listener.handleProcess(current, total, mVideoId);
                }
            }
            out.close();
            synchronized (this) {
                if (run != mRun) {
                    return;
                }
                mStatus = FINISH;
            }
            if (listener != null) {
                listener.handleStatus(mVideoId, FINISH);
            }
        } catch (IOException e) {
            fail(run, new HuodeException(resume ? ErrorCode.DOWNLOAD_RESUME_IOEXCEPTION
                    : ErrorCode.DOWNLOAD_INIT_IOEXCEPTION, e.getMessage()));
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reports an error of the current run; the download stays resumable (PAUSE). */
    private void fail(int run, HuodeException exception) {
        synchronized (this) {
            if (run != mRun) {
                return;
            }
            mStatus = PAUSE;
        }
        if (mListener != null) {
            mListener.handleException(exception, PAUSE);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
