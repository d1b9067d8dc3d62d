// Stand-in for the CC video SDK, which is not served: callbacks of a Downloader.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.HuodeException;

/**
 * Called from the downloader's worker thread, except for the status and cancel reports of
 * pause() and cancel(), which come on the caller's thread.
 */
public interface DownloadListener {

    /** Bytes written so far and the file's full size (-1 when the server did not say). */
    void handleProcess(long current, long total, String videoId);

    /** A new status: Downloader.DOWNLOAD, PAUSE or FINISH. */
    void handleStatus(String videoId, int status);

    /** The download stopped on an error; status is the downloader's status afterwards. */
    void handleException(HuodeException exception, int status);

    void handleCancel(String videoId);

    /** The content type the server sent for the file. */
    void getFormat(String format);
}
