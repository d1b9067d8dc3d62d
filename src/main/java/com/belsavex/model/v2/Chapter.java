/*
 * Describes one course chapter as Gson parsed it: names, ids, time fields, a resource type and id,
 * a free-trial status, a PPT list and a raw video value. The video arrives in an untyped shape, so
 * getVideo turns it into a Video and caches the result, and setVideo clears that cache. The
 * getters for video id, source, name, url, duration and subtitle all go through getVideo and fall
 * back to an empty string or zero when no video resolves.
 */
package com.belsavex.model.v2;

import android.text.TextUtils;

import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.Lists;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class Chapter implements Serializable {

    private String id, chapter_name;
    public String chapter_name_main;
    private int resource_type;
    /**
     * resource_id, start_time and end_time are Object so Gson accepts whatever JSON type arrives,
     * such as a string, a number or null, without failing.
     */
    private Object resource_id;
    public int head_id;
    private String lft, rgt;
    private Object start_time, end_time;
    private String course_id, created_time;
    private int free_trial_status;
    public static final byte FREE = 1;
    /**
     * Raw video value as Gson parsed it into an Object, for example a map for a JSON object or a
     * list for a JSON array; only getVideo converts it.
     */
    private Object video;
    private  List<PPT> ppts;

    public void setId(String id) {
        this.id = id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public void setResource_id(Object resource_id) {
        this.resource_id = resource_id;
    }

    public void setLft(String lft) {
        this.lft = lft;
    }

    public void setRgt(String rgt) {
        this.rgt = rgt;
    }

    public void setStart_time(Object start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(Object end_time) {
        this.end_time = end_time;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getId() {
        return id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getResource_type() {
        return resource_type;
    }

    public Object getResource_id() {
        return resource_id;
    }

    public String getLft() {
        return lft;
    }

    public String getRgt() {
        return rgt;
    }

    public Object getStart_time() {
        return start_time;
    }

    public Object getEnd_time() {
        return end_time;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    /**
     * Cached result of getVideo; together with hasTryResolveVideoObject it limits the conversion
     * to one attempt per stored video value.
     */
    private Video videoObject;
    private boolean hasTryResolveVideoObject  = false;
    public Video getVideo() {
        if(video == null){
            return null;
        }
        // Converts by writing the raw value back to JSON and parsing that as one Video; if that
        // throws, it parses a list of Video and keeps the first, so an array of videos gives its
        // first element and an empty array gives null.
        if(videoObject == null && !hasTryResolveVideoObject){
            String json = null;
            try {
                json = RetrofitBase.mGson.toJson(video);
            }catch (Exception e){
                //do nothing
            }
            // Returns before the flag is set, so the next call tries the conversion again.
            if(TextUtils.isEmpty(json)){
                return null;
            }
            try {
                videoObject = RetrofitBase.mGson.fromJson(json, Video.class);
            }catch (Exception e){
                try {
                    List<Video> videos = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Video>>() {}.getType());
                    if(!Lists.isEmpty(videos)){
                        videoObject = videos.get(0);
                    }
                }catch (Exception e1){
                    //do nothing
                }
            }finally {
                // Set whether or not either parse worked, so a failed conversion keeps returning
                // null without retrying until setVideo resets it.
                hasTryResolveVideoObject = true;
            }
            return videoObject;
        }else{
            return videoObject;
        }
    }

    public void setVideo(String video) {
        // JSON text is held as Gson holds a parsed value, and the cached video is parsed again.
        this.video = RetrofitBase.mGson.fromJson(video, Object.class);
        videoObject = null;
        hasTryResolveVideoObject = false;
    }


    public  List<PPT>  getPpts() {
        return ppts;
    }

    public void setPpts(List<PPT> ppts) {
        this.ppts = ppts;
    }

    public  String getVid(){
        // Each of these getters calls getVideo twice; once a video has resolved, the second call
        // reuses the cached object.
        if(getVideo() == null){
            return "";
        }
        return getVideo().getId();
    }

    public  String getVideoSource(){
        if(getVideo() == null){
            return "";
        }
        return getVideo().getVideo_source();
    }

    public  String getVideoName(){
        if(getVideo() == null){
            return "";
        }
        return getVideo().getVideo_name();
    }
    public  String getVideoUrl(){
        if(getVideo() == null){
            return "";
        }
        return getVideo().getVideo_origional_ID();
    }
    public  int getVideoDuration(){
        // Falls back to 0 rather than an empty string because the duration is an int.
        if(getVideo() == null){
            return 0;
        }
        return getVideo().getVideo_duration();
    }
    public String getSubtitle(){
        if(getVideo() == null){
            return "";
        }
        return getVideo().getVideo_subtitle_url();
    }

    public int getFree_trial_status() {
        return free_trial_status;
    }

    public void setFree_trial_status(int free_trial_status) {
        this.free_trial_status = free_trial_status;
    }
}
