/*
 * Cleans up download leftovers on a background thread and tells local listeners when that is done.
 * Each request first calls the download manager's clearDirtyData, then, if external storage is
 * mounted, moves loose .mp4, .pcm and .ezj files from the BelsaVex folder into its video
 * subfolder. It always finishes with a local "download.clean" broadcast. The two manager fields
 * are filled in onCreate, which the service lifecycle runs before any onHandleIntent call.
 */
package com.belsavex.media.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.belsavex.util.LogUtils;

import java.io.File;

public class ClearDirtyDataServer extends IntentService{
    private final static String TAG= LogUtils.makeLogTag(ClearDirtyDataServer.class);
    DownloadManager mDownloadManager;
    LocalBroadcastManager mLocalBroadcastManager;
    @Override
    public void onCreate() {
        super.onCreate();
        mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        mDownloadManager=DownloadManager.getInstance();
    }

    /**
     * Android creates services through a no-argument constructor; TAG becomes the name of the
     * worker thread.
     */
    public ClearDirtyDataServer(){
        super(TAG);
    }
    public ClearDirtyDataServer(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.LOGD(TAG, "start clean dirty data");
        mDownloadManager.clearDirtyData();
        String exterSDCardDir;
        if (android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState())) {
            // Appending an empty string turns the File into its path text.
            exterSDCardDir = Environment.getExternalStorageDirectory()+"";

            try {
                File folder = new File(exterSDCardDir+ "/BelsaVex");
                if (folder.exists()) {
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        if(!file.isDirectory()){
                            String fileName = file.getName();
                            // Only plain files directly under BelsaVex move, so the video folder
                            // itself is never touched.
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".pcm") || fileName.endsWith(".ezj")) {
                                String destpath=exterSDCardDir + "/BelsaVex/video/"
                                        + file.getName();
                                moveFile(file, destpath);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Sent whether or not storage was mounted or any file moved.
        Intent intent2=new Intent("download.clean");
        mLocalBroadcastManager.sendBroadcast(intent2);
        LogUtils.LOGD(TAG, "finish clean dirty data");
    }

    public boolean moveFile(File f, String destPath){
        try{
            File file=new File(destPath);
            // renameTo fails when the target folder does not exist, so the folder is created
            // first.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // Returns false on failure instead of throwing.
            return f.renameTo(file);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
