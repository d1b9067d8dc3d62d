/*
 * Front end for course data. Many lookups come in pairs: the network method tags a
 * CallbackWrapperV2 callback with a cache key before calling the API, and the matching FromCache
 * method reads the JSON stored under that same key from ACache and parses it with the shared Gson.
 * The two halves must use identical key strings, or the cache read finds nothing. Other methods
 * forward paging, search, collection and comment calls to the proxies inherited from BaseCenter.
 */
package com.belsavex.net.center;

import android.content.Context;
import android.text.TextUtils;

import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Category;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Collection;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.ACache;
import com.belsavex.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit.Callback;

public class CourseCenter extends BaseCenter {
    private static final String TAG = LogUtils.makeLogTag(CourseCenter.class);
    private static CourseCenter instance;
    /**
     * Holds the application context rather than the caller's, so keeping the singleton does not
     * keep an Activity alive.
     */
    private Context              mContext;

    private CourseCenter(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CourseCenter getInstance(Context context) {
        // Created lazily without locking. The first caller's context decides which application
        // context is stored, and contexts passed later are ignored.
        if (instance == null) {
            instance = new CourseCenter(context);
        }
        return instance;
    }

    public List<Course> getHotCourseFromCache() {
        // When the cache holds nothing usable for the key, Gson yields null for a null or empty
        // string, so callers must handle a null list.
        String json = ACache.get(mContext).getAsString("hot_1");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, "[Hot Cache]:" + json);
        }

        // The anonymous TypeToken subclass keeps the List<Course> element type, which a plain
        // List.class would lose to erasure.
        List<Course> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Course>>() {}.getType());
        return list;
    }

    public void getHotCourses(Callback<List<Course>> callback) {
        // Only a CallbackWrapperV2 can take a cache key. Other Callback types are passed on
        // unchanged and get no key.
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("hot_1");
        }
        mAPI.getHotCourse("id,course_name,course_picture,course_price, student_count", callback);
    }

    public void getHotCourses(int page, Callback<List<Course>> callback) {
        // Unlike the overload above, this paged call sets no cache key on the callback.
        mAPI.getHotCourse("id,course_name,course_picture,course_price, student_count", page, callback);
    }

    public List<Course> getFreeCourseFromCache() {
        String json = ACache.get(mContext).getAsString("free_1");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, "[Free Cache]:" + json);
        }

        List<Course> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Course>>() {}.getType());
        return list;
    }

    public void getFreeCourses(Callback<List<Course>> callback) {
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("free_1");
        }
        mAPI.getFreeCourse("id,course_name,course_picture,course_price, student_count", callback);
    }

    public void getAdvertisement(Callback<List<Advertisement>> callback) {
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("head");
        }
        // Both advertisement lookups call the same endpoint and differ only by the second
        // argument. Their results are kept apart by separate cache keys, "head" and
        // "ad_category_v1".
        mAPI.getHomeHead("APP", "belsavex://home", callback);
    }

    public List<Advertisement> getAdvertisementFromCache() {
        String json = ACache.get(mContext).getAsString("head");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        List<Advertisement> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Advertisement>>() {}.getType());

        return list;
    }

    public void getCategoryAdvertisement(Callback<List<Advertisement>> callback) {
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("ad_category_v1");
        }
        mAPI.getHomeHead("APP", "belsavex://categories", callback);
    }

    public List<Advertisement> getCategoryAdvertisementFromCache() {
        String json = ACache.get(mContext).getAsString("ad_category_v1");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        List<Advertisement> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Advertisement>>() {}.getType());
        return list;
    }

    public void getCourse(String cid, Callback<CourseDetail> callback) {
        // The key includes the course id, so each course is cached separately: getCourse("42", cb)
        // uses "course_detail_v2_42", which getCourseFromCache("42") reads back.
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("course_detail_v2_" + cid);
        }
        mAPI.getCourseDetail(cid, callback);
    }

    public CourseDetail getCourseFromCache(String cid) {
        String json = ACache.get(mContext).getAsString("course_detail_v2_" + cid);
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        // TypeToken is used here too, though CourseDetail is not generic, so CourseDetail.class
        // would give the same type.
        CourseDetail course = RetrofitBase.mGson.fromJson(json, new TypeToken<CourseDetail>() {}.getType());
        return course;
    }

    public void getChapters(String cid, Callback<List<Chapter>> callback) {
        // Chapters are keyed per course in the same way, as "course_chapter_v2_" plus cid.
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("course_chapter_v2_" + cid);
        }
        mAPI.getChapters(cid, "", callback);
    }

    public List<Chapter> getChaptersFromCache(String cid) {
        String json = ACache.get(mContext).getAsString("course_chapter_v2_" + cid);
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        List<Chapter> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Chapter>>() {}.getType());
        return list;

    }

    /**
     * Course rating, related courses, category courses, collecting and uncollecting are forwarded
     * with no caching.
     */
    public void judgeTheCourse(String course_id, Callback<Judge> callback) {
        mAPI.judgeCourse(course_id, callback);
    }

    public void getRelatingCourses(String id, Callback<List<Course>> callback) {
        mAPI.getRelateCourses(id, "id,course_name,course_picture,course_price, student_count", callback);
    }


    public List<Category> getCategoryFromCache() {
        // Reads the key that getCategory sets on its callback.
        String json = ACache.get(mContext).getAsString("category_v1");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        List<Category> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<Category>>() {}.getType());
        return list;
    }

    public void getCategory(Callback<List<Category>> callback) {
        if (callback instanceof CallbackWrapperV2) {
            ((CallbackWrapperV2) callback).setCacheKey("category_v1");
        }
        mAPI.getCategories(callback);
    }

    public void getCategoryCourses(String cate_id, Callback<List<Course>> callback) {
        mAPI.getCategoryCourse(cate_id, "id,course_name,course_picture,course_price, student_count", callback);

    }

    public void collectTheCourse(String course_id, Callback<ServerInfo> callback) {
        mAPI.collectTheCourse(course_id, "", callback);
    }

    public void unCollectTheCourse(String course_id, Callback<ServerInfo> callback) {
        mAPI.unCollectTheCourse(course_id, callback);
    }

    /**
     * The three paged list calls pass the page straight to the API and set no cache key, so they
     * have no FromCache counterpart.
     */
    public void getMyLearningList(int page, Callback<List<MyRecord>> callback) {
        mAPI.getMyLearningList(page,callback);
    }

    public void getMyPurchasedList(int page, Callback<List<MyRecord>> callback) {
        mAPI.getMyPurchased(page,callback);
    }

    public void getMyCollectionList(int page, Callback<List<Collection>> callback) {
        mAPI.getMyCollectionList(page,callback);
    }

    public List<String> getHotLabelFromCache() {
        String json = ACache.get(mContext).getAsString("hot_labels_1");
        if (!TextUtils.isEmpty(json)) {
            LogUtils.LOGD(TAG, json);
        }

        List<String> list = RetrofitBase.mGson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list;
    }

    public void getHotLabel(Callback<List<String>> callback) {
        mAPI.getHotKey(callback);
    }

    public void search(String key,int page,Callback<List<Course>> callback) {
        mAPI.searchCourse(key,"",page,callback);
    }

    public void getCourseComments(String course_id, Callback<List<Object>> callback) {
        // Comment listing and posting go through the web proxy mWWW, not mAPI, and their results
        // are untyped Object values.
        mWWW.getCommentList(course_id,callback);
    }

    public void sendCourseComment(String course_id, String content, String replay_id, Callback<Object> callback) {
        mWWW.comment(course_id,content,replay_id,callback);
    }


}
