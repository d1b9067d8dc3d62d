/*
 * LitePal model: because it extends DataSupport, it gains save, update and delete on a table
 * mapped from its fields. The ten-argument constructor fills the descriptive fields and stamps the
 * current user and creation time. status, progress and both sizes start at 0 and are moved forward
 * through their setters as a download proceeds. Only those four and the getters are exposed, so
 * the descriptive fields cannot change after construction.
 */
package com.belsavex.media.download;

import com.belsavex.App;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * One queued or downloaded video of a user, stored in the LitePal table DownloadInfo and keyed by
 * v_url (the video's origional id). status: 100 waiting, 200 downloading, 300 paused, 400 done,
 * 500 failed, 600 paused while waiting. Sizes are in MB.
 */
public class DownloadInfo extends DataSupport {

    private String uid;// 用户 id
    private String nid;// 课程 id
    private String vid;// 小节视频 id
    private String v_url;// 视频源 id，下载用
    private String title;// 课程名
    private String image;// 课程图片
    private String subtitle;// 字幕地址
    private String ppt;// PPT 列表 json
    private String summary;// 讲师简介
    private String sectionNumber;// 课程小节数
    private String source;// "1" 视频 mp4，其他为音频 pcm
    /**
     * A record that has never been given a status holds 0, which is outside the listed codes.
     */
    private int status;
    private int progress;
    /**
     * Together with totalSize this gives the share done, for example 2.5 of 10 MB is 25%.
     * totalSize stays 0 until it is set, so any division needs a zero check.
     */
    private float downloadSize;
    private float totalSize;
    private Date createTime;

    /**
     * Every field keeps its default, so the object can serve as the values of a partial
     * updateAll: only the fields set afterwards are written.
     */
    public DownloadInfo() {
    }

    /**
     * A new record of the logged-in user, created now.
     */
    public DownloadInfo(String nid, String vid, String v_url, String title, String image, String subtitle, String ppt, String summary, String sectionNumber, String source) {
        this.nid = nid;
        this.vid = vid;
        this.v_url = v_url;
        this.title = title;
        this.image = image;
        this.subtitle = subtitle;
        this.ppt = ppt;
        this.summary = summary;
        this.sectionNumber = sectionNumber;
        this.source = source;
        // The uid is taken from the account at construction time, so a record stays tied to the
        // user who queued it even after a later login change.
        this.uid = App.getAccount().getUid();
        // Only this constructor sets createTime; the no-argument one leaves it null.
        this.createTime = new Date();
    }

    public String getNid() {
        return nid;
    }

    public String getVid() {
        return vid;
    }

    public String getV_url() {
        return v_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPpt() {
        return ppt;
    }

    public String getSectionNumber() {
        return sectionNumber;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(float downloadSize) {
        this.downloadSize = downloadSize;
    }

    public float getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
