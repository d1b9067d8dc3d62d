/*
 * Runs a one-task-at-a-time media download loop. A bound client drives it through the
 * IDownloadService stub, initDownloader takes the current task from the shared DownloadManager and
 * builds a Downloader for it, and the listener handles the SDK callbacks. Progress and status
 * changes are written back to DownloadManager and sent as local broadcasts carrying the video id.
 * When a download finishes or fails, the listener moves the manager's queue forward and calls
 * download() again, which reinitializes for the next task, so the queue drains without further
 * client calls.
 */
package com.belsavex.media.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.belsavex.media.ParamsUtil;
import com.belsavex.model.v2.PPT;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class MediaDownloadService extends Service {
    private static final String TAG = LogUtils.makeLogTag(MediaDownloadService.class);

    private DownloadManager mDownloadManager;
    /**
     * Last progress percentage already handled; handleProcess compares against it so only changes
     * of a whole percent are logged, stored and broadcast.
     */
    private int mLastProgress;
    private int mCurrentProgress;
    private Downloader mDownloader;
    private String mCurrentVid;
    private String mCurrentSource;
    private File mCurrentFile;
    /**
     * Task being downloaded, replaced on each initDownloader call and null once the manager has no
     * current task.
     */
    private DownloadInfo mCurrentDownloadInfo;
    private LocalBroadcastManager mLocalBroadcastManager;


    /**
     * Binder returned from onBind; its methods act on whichever Downloader initDownloader built
     * last.
     */
    private IDownloadService.Stub mStub = new IDownloadService.Stub(){

        @Override
        public int getProgress() throws RemoteException {
            return mCurrentProgress;
        }

        @Override
        public void pause() throws RemoteException {
            if (mDownloader == null){
                return;
            }
            mDownloader.pause();
        }

        @Override
        public void download() throws RemoteException {
            initDownloader();
            // With the queue empty, initDownloader leaves the last (finished) downloader in place.
            if (mDownloader != null && mCurrentDownloadInfo != null) {
                mDownloader.start();
            }
        }

        @Override
        public void resume() throws RemoteException {
            // With no current task the manager is asked to start downloading on its own, and this
            // call does nothing else.
            if (mDownloadManager.getCurrentTask() == null) {
                mDownloadManager.startDownload();
                return;
            }
            if (mDownloader == null){
                return;
            }
            // A downloader that was built but never started is started here; the pause check below
            // reads its status again afterwards.
            if (mDownloader.getStatus() == Downloader.WAIT) {
                mDownloader.start();
            }

            if (mDownloader.getStatus() == Downloader.PAUSE){
                // restart instead of resuming once the task is older than five hours
                long now = System.currentTimeMillis();
                long createTime = mCurrentDownloadInfo.getCreateTime().getTime();
                // 300 minutes in milliseconds, 18,000,000; a task created 18,000,001 ms ago takes
                // the start branch instead of resume.
                long maxAge = 300 * 60 * 1000;
                if (now - createTime > maxAge) {
                    mDownloader.start();
                } else {
                    mDownloader.resume();
                }

            }
        }

        @Override
        public void cancel() throws RemoteException {
            if (mDownloader == null){
                return;
            }
            mDownloader.cancel();
        }

        @Override
        public int getDownloadStatus() throws RemoteException {
            if (mDownloader == null){
                // With no downloader built yet, the client sees the waiting state rather than an
                // error.
                return Downloader.WAIT;
            }
            return mDownloader.getStatus();
        }

        @Override
        public void reset() throws RemoteException {
           // Rebinds to the manager's current task without starting it; download() or resume() is
           // still needed to begin.
           initDownloader();
        }

        @Override
        public void exit() throws RemoteException {
            this.pause();
        }
    };



    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void getFormat(String arg0) {

        }

        @Override
        public void handleCancel(String arg0) {
        }

        @Override
        public void handleProcess(long arg0, long arg1, String arg2) {
            // Bytes done over total bytes, truncated to a whole percent: 512 of 2048 gives 25, and
            // 2047 of 2048 gives 99.
            mCurrentProgress = (int)(100 * ((double)arg0 / (double)arg1));
            if (mLastProgress == mCurrentProgress) {
                return;
            } else {
                mLastProgress = mCurrentProgress;
                LogUtils.LOGD(TAG, "progress:"+mCurrentProgress);
            }
            // Progress of 100 is left to the FINISH status callback, so no progress update or
            // broadcast is sent here at that point.
            if (mCurrentProgress < 100) {
                float total = ParamsUtil.byTeToMFloat(arg1);
                float down = ParamsUtil.byTeToMFloat(arg0);
                // A fresh DownloadInfo carries only the changed fields to the manager while the
                // in-memory task is updated alongside; a progress of 0 is written to neither.
                DownloadInfo item = new DownloadInfo();
                if (mCurrentProgress > 0) {
                    mCurrentDownloadInfo.setProgress(mCurrentProgress);
                    item.setProgress(mCurrentProgress);
                }
                mCurrentDownloadInfo.setDownloadSize(down);
                mCurrentDownloadInfo.setTotalSize(total);
                mCurrentDownloadInfo.setStatus(200);
                item.setDownloadSize(down);
                item.setTotalSize(total);
                item.setStatus(200);
                // The update is keyed by the id passed in the callback, not by mCurrentVid.
                mDownloadManager.updateDownloadInfo(arg2, item);

                Intent intent = new Intent("demo.service.downloading");
                intent.putExtra("videoId", arg2);
                intent.putExtra("progress", mCurrentProgress);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        }

        @Override
        public void handleException(HuodeException arg0, int arg1) {
            Intent intent = new Intent("demo.service.downloading");
            // The error broadcast carries the SDK error code and the running task's id, but no
            // progress value.
            intent.putExtra("errorCode", arg0.getErrorCode().Value());
            intent.putExtra("videoId", mCurrentVid);
            mDownloadManager.saveDownloadFailInfo2File(arg0);
            mLocalBroadcastManager.sendBroadcast(intent);

            // The failed task is moved past in the manager's queue before download()
            // reinitializes, so the next queued task starts instead of this one being retried.
            mDownloadManager.failAndNext();
            try {
                mStub.download();
            } catch (RemoteException e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }

        }

        @Override
        public void handleStatus(String arg0, int arg1) {
            // Every status is stored in the manager first; only the three cases below broadcast,
            // and any other status is only stored.
            mDownloadManager.updateDownloadStatus(arg0, arg1);

            Intent intent = new Intent();
            intent.putExtra("status", arg1);
            intent.putExtra("videoId", arg0);
            intent.putExtra("progress", mCurrentProgress);

            switch (arg1) {
                case Downloader.DOWNLOAD:
                    intent.setAction("demo.service.downloading");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    LogUtils.LOGD(TAG, "download");
                    break;
                case Downloader.FINISH:
                    // The queue must advance before download(), because initDownloader reads the
                    // manager's current task.
                    mDownloadManager.doneAndNext();
                    intent.setAction("demo.service.downloaded");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    try {
                        mStub.download();
                    } catch (RemoteException e) {
                        LogUtils.LOGE(TAG, e.getMessage());
                    }
                    LogUtils.LOGD(TAG, "download finished.");
                    break;
                case Downloader.PAUSE:
                    intent.setAction("demo.service.downloading");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    LogUtils.LOGD(TAG, "pause");
                    break;
            }
        }

    };





    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        LogUtils.LOGD(TAG, "download server start!");
        initDownloader();
    }

    /**
     * 初始化下载器
     */
    private void initDownloader(){
        // Each call rebuilds state from the manager's current task; an empty queue leaves
        // mCurrentDownloadInfo null and the other fields as they were.
        mCurrentDownloadInfo = mDownloadManager.getCurrentTask();
        if (mCurrentDownloadInfo == null){
            return;
        }
        mCurrentVid = mCurrentDownloadInfo.getV_url();
        mCurrentSource = mCurrentDownloadInfo.getSource();

        // Tasks whose finished .mp4 or .pcm file already exists are skipped one at a time: each is
        // announced as downloaded and the manager supplies the next, until a task needs
        // downloading or the queue runs out.
        while (MediaUtil.hasFile(mCurrentVid, mCurrentSource)) {
            mLocalBroadcastManager.sendBroadcast(new Intent("demo.service.downloaded"));
            mCurrentDownloadInfo = mDownloadManager.doWhenVideoExist();
            if(mCurrentDownloadInfo == null){
                return;
            }
            mCurrentVid = mCurrentDownloadInfo.getV_url();
            mCurrentSource = mCurrentDownloadInfo.getSource();
        }
        mCurrentFile = MediaUtil.createFile(mCurrentVid);
        // Source "1" selects the video credentials; any other source value uses the audio
        // credentials.
        if (mCurrentSource.equals("1")) {
            //视频
            String appId = "VIDEO_APP_ID_PLACEHOLDER";
            String appKey = "VIDEO_APP_KEY_PLACEHOLDER";
            mDownloader = new Downloader( mCurrentFile, mCurrentVid, appId, appKey, null);
        } else {
            //音频
            String appId = "AUDIO_APP_ID_PLACEHOLDER";
            String appKey = "AUDIO_APP_KEY_PLACEHOLDER";
            mDownloader = new Downloader( mCurrentFile, mCurrentVid, appId, appKey, null);
        }
        // The task is marked with status 200, the same value handleProcess writes while bytes
        // arrive.
        mCurrentDownloadInfo.setStatus(200);
        mLocalBroadcastManager.sendBroadcast(new Intent("demo.service.download.new"));
        //ppt download
        List<PPT> ppts = RetrofitBase.mGson.fromJson(mCurrentDownloadInfo.getPpt(),new TypeToken<List<PPT>>(){}.getType());
        if(!Lists.isEmpty(ppts)) {
            mDownloadManager.downloadPPT(mCurrentDownloadInfo.getNid(), mCurrentDownloadInfo.getVid(), ppts);
        }

        //slice subtitle download
        mDownloadManager.downloadSrt(mCurrentDownloadInfo.getSubtitle());

        // Timeout of 20 seconds; the listener has to be attached before start() so the SDK
        // callbacks reach this service.
        mDownloader.setTimeOut(20 * 1000);
        mDownloader.setDownloadListener(mDownloadListener);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Every binding client gets the same stub, so all of them share one downloader and one
        // queue position.
        return mStub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Going through the stub makes destruction pause the running download the same way a
            // client exit does.
            mStub.exit();
        } catch (RemoteException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }


}
