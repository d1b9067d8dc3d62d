/*
 * Holds one video's viewing position for a user and course as public fields, with accessors for
 * most of them.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

public class VideoRecord implements Serializable {

    /**
     * The fields are public, so any code can change values without going through the accessors
     * below.
     */
    public String _idt;
    public String _vid; //　视频编号
    public String _cid; //　课程编号
    public String _uid; //　用户编号
    public int cpt; //　当前时间点
    public int mpt; //　最大时间点
    /**
     * pt has no getter or setter, so code must read and write the public field directly.
     */
    public int pt;

    public String get_idt() {
        return _idt;
    }

    public void set_idt(String _idt) {
        this._idt = _idt;
    }

    public String get_vid() {
        return _vid;
    }

    public void set_vid(String _vid) {
        this._vid = _vid;
    }

    public String get_cid() {
        return _cid;
    }

    public void set_cid(String _cid) {
        this._cid = _cid;
    }

    public String get_uid() {
        return _uid;
    }

    public void set_uid(String _uid) {
        this._uid = _uid;
    }

    public int get_cpt() {
        return cpt;
    }

    public void set_cpt(int cpt) {
        this.cpt = cpt;
    }

    public int get_mpt() {
        return mpt;
    }

    public void set_mpt(int mpt) {
        this.mpt = mpt;
    }


}
