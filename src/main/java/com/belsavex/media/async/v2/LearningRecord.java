/*
 * Holds the progress of one video for one user and course, stored through LitePal's DataSupport so
 * save() writes it to the local database. LearningTracer finds or creates it by vid, uid and cid,
 * changes its counters on each one-second tick and sends snapshots of it.
 */
package com.belsavex.media.async.v2;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class LearningRecord extends DataSupport {

    /**
     * Set to the current time in milliseconds on each flush, just before a snapshot is sent.
     */
    public long ts;
    /**
     * Newest ts for which a send succeeded; it is only raised, under a lock on this record.
     */
    public long async_ts;
    /**
     * Grows by one per tick in which the playback position changed.
     */
    public int _pt ;//累计时间
    /**
     * Raised whenever _cpt passes it.
     */
    public int _mpt ;//最大 时间点
    /**
     * Position in seconds: the tracer seeks the player to this value times 1000.
     */
    public int _cpt ;//当前 时间点
    @Column(nullable = false)
    public String _idt ;// 设备id
    @Column(nullable = false)
    public String _vid ;// 视频 id
    @Column(nullable = false)
    public String _cid ;// 课id
    @Column(nullable = false)
    public String _uid ;// 用户 id
    /**
     * Copied from the tracker's getChid(), or empty when no tracker is registered.
     */
    @Column(nullable = false)
    public String _chid;

    public String get_idt(){
        return this._idt;
    }

    public void set_idt(String idt) {
        this._idt = idt;
    }

    public String get_vid(){
        return this._vid;
    }

    public void set_vid(String vid) {
        this._vid = vid;
    }

    public String get_cid(){
        return this._cid;
    }

    public void set_cid(String cid) {
        this._cid = cid;
    }

    public String get_uid(){
        return this._uid;
    }

    public void set_uid(String uid) {
        this._uid = uid;
    }


    public int get_pt(){
        return this._pt;
    }

    public void set_pt(int pt) {
        this._pt = pt;
    }

    public int get_cpt(){
        return this._cpt;
    }

    public void set_cpt(int cpt) {
        this._cpt = cpt;
    }

    public int get_mpt(){
        return this._mpt;
    }

    public void set_mpt(int mpt) {
        this._mpt = mpt;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getAsync_ts() {
        return async_ts;
    }

    public void setAsync_ts(long async_ts) {
        this.async_ts = async_ts;
    }



}
