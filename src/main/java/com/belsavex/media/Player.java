/*
 * Decides whether a video may start and hands the play list to the player screen. startVideoPlayer
 * first asks DownloadManager whether the chosen chapter plays locally, then applies the Wi-Fi
 * check, and otherwise shows a confirm dialog. The local, Wi-Fi and confirm routes all end in
 * launchVideoPlayer. That method loads PlayListManager with a fresh player id and the list, then
 * starts MediaPlayerActivity with the nid, course, state and that id, so the screen can verify and
 * later release the shared list.
 */
package com.belsavex.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsavex.App;
import com.belsavex.media.download.DownloadManager;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.VideoProgress;
import com.belsavex.ui.activity.MediaPlayerActivity;
import com.belsavex.util.DialogBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description: 视频播放跳转处理类，主要负责传递播放列表给视频播放页面
 */
public final class Player {

    public static void startVideoPlayer(final Activity context, final String nid,
                                         final Course data, final int position,
                                         final List<Chapter> videos,
                                         final HashMap<String, VideoProgress> progresses,
                                         final int courseState) {
        // position must be a valid index into videos; this chapter is used only for the local-play
        // check.
        Chapter chapter = videos.get(position);
        if (DownloadManager.getInstance().checkIsLocalPlay(nid, data, chapter, videos.size())) {
            launchVideoPlayer(context, nid, data, position, videos, progresses, courseState);
            return;
        }
        // checkWifi also returns true when the Wi-Fi-only setting is off, so playback then starts
        // without a prompt.
        if (checkWifi()) {
            launchVideoPlayer(context, nid, data, position, videos, progresses, courseState);
            return;
        } else { // 非WIFI 环境，弹框提示，同意后允许播放
            showNoWifiDialog(context, new DialogBuilder.DialogListener() {
                @Override
                public void onConfirmClick() {
                    launchVideoPlayer(context, nid, data, position, videos, progresses, courseState);
                }

                @Override
                public void onCancelClick() {
                    // Cancelling does nothing, so no player is launched.
                    ;
                }
            });
        }
    }

    public static void launchVideoPlayer(Activity context, String nid,
                                          Course data, int position,
                                          List<Chapter> videos,
                                          HashMap<String, VideoProgress> progresses,
                                          final int courseState) {
        // The current time in milliseconds, as a string, becomes the player id; the same id goes
        // into the intent so the screen can match PlayListManager's data.
        String mPlayerId = System.currentTimeMillis() + "";
        // This must run before startActivity so the list is ready when the screen reads it;
        // playList throws on an empty list or an out-of-range position.
        PlayListManager.getInstance()
                .playerId(mPlayerId)
                .nid(nid)
                .playList(videos, position)
                .progress(progresses);
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra("nid", nid);
        intent.putExtra("data", data);
        intent.putExtra("user_state", courseState);
        intent.putExtra("playerId", mPlayerId);
        context.startActivity(intent);
    }

    public static boolean checkWifi(){
        // With the setting off, any connection passes; with it on, only an active Wi-Fi network
        // passes, and having no network gives false.
        if(App.SETTING_WIFI_STATE){
            ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if(networkInfo!= null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    public static void showNoWifiDialog(Context context, DialogBuilder.DialogListener listener) {
        DialogBuilder.showPopupWindow(context, "您当前正在使用非WIFI网络,继续播放将使用流量", "继续播放", "取消播放", listener);
    }
}
