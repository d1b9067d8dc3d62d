/*
 * Event telling listeners whether the video identified by a nid is marked; the constructor sets
 * both values, and the setters can change them after posting.
 */
package com.belsavex.event;

public final class VideoMarkEvent {
    boolean mIsMark;
    String mNid;

    public VideoMarkEvent(boolean mark , String mNid) {
        this.mIsMark = mark;
        this.mNid = mNid;
    }

    public final boolean getIsMark() {
        return mIsMark;
    }

    public final void setIsMark(boolean isMark) {
        this.mIsMark = isMark;
    }

    public final String getNid() {
        return mNid;
    }

    public final void setNid(String nid) {
        this.mNid = nid;
    }



}
