/*
 * Process-wide singleton holding the play list, cursor position, progress map, nid and player id
 * for the video player screen. Player.launchVideoPlayer fills it through the chained setters
 * before starting the screen, so the data is in place when the screen opens. The screen then moves
 * the cursor with nextPlayInfo and lastPlayInfo, and it peeks at neighbours with getNextPlayInfo
 * and getLastPlayInfo. verifyData and release compare a caller's player id with the stored one, so
 * only the launch that loaded the data can clear it.
 */
package com.belsavex.media;

import android.text.TextUtils;

import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.VideoProgress;
import com.belsavex.util.Lists;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description: 播放列表管理类，负责对播放器下一集、上一集的管理，需要在视频播放页面显示之前传入Nid和播放信息并且在播放器关闭时置空，
 */
public final class PlayListManager {

    List<Chapter> mPlayList;
    HashMap<String, VideoProgress> mProgresses;
    String mPlayerId;
    String mNid;
    int mPosition;

    private PlayListManager () {

    }

    private static PlayListManager INSTANCE;

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static PlayListManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PlayListManager();
        }
        return INSTANCE;
    }

    /**
     * Rejects null or empty ids, because release and verifyData match callers against this value.
     */
    public final PlayListManager playerId(String playerId) {
        if (TextUtils.isEmpty(playerId)) {
            throw new IllegalStateException("Player id cannot be null");
        }
        this.mPlayerId = playerId;
        return this;
    }

    public final PlayListManager nid(String nid) {
        this.mNid = nid;
        return this;
    }

    /**
     * Requires a non-empty list and pos below its size: a 3-item list accepts pos 0 to 2, and pos
     * 3 throws.
     */
    public final PlayListManager playList(List<Chapter> list, int pos) {
        if (Lists.isEmpty(list) || pos >= list.size()) {
            throw new IllegalStateException("play list cannot be null and position cannot larger than play list size");
        }
        this.mPlayList = list;
        this.mPosition = pos;
        return this;
    }

    public final PlayListManager progress(HashMap<String, VideoProgress> map) {
        this.mProgresses = map;
        return this;
    }

    /**
     * Returns null when no list is loaded, including after release.
     */
    public final Chapter getCurrentPlayInfo() {
        if (Lists.isEmpty(mPlayList))
            return null;
        return mPlayList.get(mPosition);
    }

    /**
     * A nid counts as marked only when its progress mark is VideoProgress.MARK. An unknown nid or
     * missing map gives false.
     */
    public final boolean isMark(String nid) {
        if (mProgresses != null && mProgresses.containsKey(nid)) {
            return mProgresses.get(nid).getMark() == VideoProgress.MARK;
        }
        return false;
    }

    public final boolean hasProgress() {
        if (mProgresses == null || mProgresses.size() == 0)
            return false;
        return true;
    }

    /**
     * Example: with size 3 and position 2, the check is 3 < 3, which is false, so the last item
     * has no next.
     */
    public final boolean hasNext() {
        return (mPosition + 1) < mPlayList.size();
    }

    /**
     * Advances only when a next item exists, so at the end of the list it returns the same chapter
     * again.
     */
    public final Chapter nextPlayInfo() {
        if (hasNext()) {
            mPosition++;
        }
        return getCurrentPlayInfo();
    }

    /**
     * After release the position is -1, so this returns false.
     */
    public final boolean hasLast() {
        return (mPosition - 1) >= 0;
    }

    public final Chapter lastPlayInfo() {
        if (hasLast()) {
            mPosition--;
        }
        return getCurrentPlayInfo();
    }

    public final void release(String playerId) {
        if (!TextUtils.isEmpty(mPlayerId) &&mPlayerId.equals(playerId)) {
            mPlayList = null;
            mProgresses = null;
            mNid = null;
            mPlayerId = null;
            // -1 marks that there is no current item; getCurrentPlayInfo still returns null
            // because the list is cleared too.
            mPosition = -1;
        }
    }

    /**
     * True only for a non-empty id equal to the stored one; after release the stored id is null,
     * so no id matches.
     */
    public final boolean verifyData(String playerId) {
        try {
            if (!TextUtils.isEmpty(playerId))
                return playerId.equals(mPlayerId);
        }catch (Exception e) {
            return false;
        }
        return false;
    }

    public final int getPlayListSize() {
        return mPlayList.size();
    }

    /**
     * Peeks at the following chapter without moving the cursor, unlike nextPlayInfo.
     */
    public final Chapter getNextPlayInfo() {
        if (hasNext()) {
            return mPlayList.get(mPosition + 1);
        }
        return null;
    }

    public final Chapter getLastPlayInfo() {
        if (hasLast()) {
            return mPlayList.get(mPosition - 1);
        }

        return null;
    }
}
