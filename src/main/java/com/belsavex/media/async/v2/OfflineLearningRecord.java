/*
 * Holds progress that could not be sent while the network was down, stored through LitePal. The
 * offline manager keeps one row per video, user and hour bucket, overwrites its counters with each
 * newer snapshot, and deletes the row once a replay succeeds.
 */
package com.belsavex.media.async.v2;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OfflineLearningRecord extends DataSupport {

    /**
     * Time of the latest snapshot merged into this row; it is sent as the timestamp on replay.
     */
    public long ts;
    public int _pt ;//累计时间
    public int _mpt ;//最大 时间点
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
     * Copied from the record's _chid when the row is created.
     */
    @Column(nullable = false)
    public String _chid;

    /**
     * Hour bucket: ts in milliseconds divided by 3,600,000, so ts 7,200,000 gives 2.
     */
    @Column(nullable = false)
    public long _point;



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


    public String get_chid() {
        return _chid;
    }

    public void set_chid(String _chid) {
        this._chid = _chid;
    }

    public long get_point() {
        return _point;
    }

    public void set_point(long _point) {
        this._point = _point;
    }
}
