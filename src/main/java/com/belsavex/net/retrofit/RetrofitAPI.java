/*
 * Declares the versioned REST endpoints as a Retrofit 1 interface and supplies its base URL, which
 * appends /v3 to the configured protocol and API host. Each method is asynchronous: it returns
 * void and receives the parsed body through the Callback given last. @Path values are substituted
 * into the URL, @Query values are appended to it, and @Field or @Part values form a form-encoded
 * or multipart body, which is why such methods carry @FormUrlEncoded or @Multipart.
 */
package com.belsavex.net.retrofit;

import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.AvatarInfo;
import com.belsavex.model.v2.Category;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.CoinsInfo;
import com.belsavex.model.v2.Collection;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.model.v2.PayInfo;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.User;
import com.belsavex.model.v2.VersionInfo;
import com.belsavex.model.v2.VideoProgress;
import com.belsavex.model.v2.VideoRecord;
import com.belsavex.net.API;
import com.belsavex.net.model.response.MarkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public final class RetrofitAPI extends RetrofitBase {

    @Override
    public final String getBaseUrl() {
        // Each endpoint path is appended to this base, so /els/course-categories is requested
        // under the /v3 prefix.
        return API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3";
    }

    @Override
    final Class getInterface() {
        return IAPI.class;
    }

    public interface IAPI {

        @GET("/els/course-categories")
        public void getCategories(Callback<List<Category>> callback);

        /**
         * For cid 12 and fields "name", this requests GET
         * base/els/course-categories/12/courses?fields=name.
         */
        @GET("/els/course-categories/{id}/courses")
        public void getCategoryCourse(@Path("id") String cid, @Query("fields") String fields, Callback<List<Course>> callback);

        @GET("/els/courses/free")
        public void getFreeCourse(@Query("fields") String fields, Callback<List<Course>> callback);

        @GET("/assembler/courses/{id}")
        public void getCourseDetail(@Path("id") String id, Callback<CourseDetail> callback);

        /**
         * perPage is a string while page is an int; both end up as text in the query.
         */
        @GET("/els/search/courses")
        public void searchCourse(@Query("keyword") String keyword, @Query("per-page") String perPage, @Query("page") int page, Callback<List<Course>> callback);

        /**
         * Two overloads share this path; the one without page sends no page parameter at all.
         */
        @GET("/els/courses/hot")
        public void getHotCourse(@Query("fields") String fields, @Query("page") int page, Callback<List<Course>> callback);

        @GET("/els/courses/hot")
        public void getHotCourse(@Query("fields") String fields, Callback<List<Course>> callback);

        /**
         * platform and type are sent as terminal_type and ad_position_uri; the Java names differ
         * from the query keys.
         */
        @GET("/marketing/advertisements")
        public void getHomeHead(@Query("terminal_type") String platform, @Query("ad_position_uri") String type, Callback<List<Advertisement>> callback);

        @GET("/els/courses/{id}/related")
        public void getRelateCourses(@Path("id") String id, @Query("fields") String fields, Callback<List<Course>> callback);

        /**
         * The fields argument is sent under the key expand, not fields.
         */
        @GET("/els/courses/{id}/chapters")
        public void getChapters(@Path("id") String id, @Query("expand") String fields, Callback<List<Chapter>> callback);

        @GET("/els/search/hot-keywords")
        public void getHotKey(Callback<List<String>> callback);

        /**
         * Although it reads data, this is a form POST; vids goes in one video_ids field and the
         * reply is a map from string keys to VideoProgress.
         */
        @FormUrlEncoded
        @POST("/dc/progress/videos")
        public void getVideoProgress(@Field("video_ids") String vids, Callback<HashMap<String, VideoProgress>> callback);

        /**
         * Sends progress as query parameters on a GET; the reply body is left untyped as Object.
         */
        @GET("/dc/upload/player")
        public void pushVideoProgress(@Query("_idt") String _idt, @Query("_vid") String _vid, @Query("_cid") String _cid, @Query("_dt") String _dt, @Query("_ts") String _ts, Callback<Object> cb);

        @GET("/dc/upload/mark")
        public void markVideo(@Query("_idt") String _idt, @Query("_vid") String _vid, @Query("_cid") String _cid, @Query("_mark") String mark, Callback<MarkInfo> callback);

        /**
         * The underscore-prefixed strings are the literal query keys, shared with the upload
         * endpoints above.
         */
        @GET("/dc/behaviors/progress/device-video")
        public void getNewVideoProgress(@Query("_idt") String _idt, @Query("_uid") String _uid, @Query("_vid") String _vid, @Query("_cid") String _cid, Callback<VideoRecord> callback);

        /**
         * All seven values are posted as string form fields; the reply parses as ServerInfo.
         */
        @FormUrlEncoded
        @POST("/dc/upload/log")
        public void uploadActLog(@Field("_idt") String _idt, @Field("_uid") String _uid, @Field("_key") String _key, @Field("_type") String _type, @Field("_ct") String _ct, @Field("_ts") String _ts, @Field("_dev") String _dev, Callback<ServerInfo> cb);

        /**
         * Collecting and uncollecting share one path, told apart by POST with a body object versus
         * DELETE.
         */
        @POST("/els/rel-courses-students/{id}/collection")
        public void collectTheCourse(@Path("id") String cid, @Body Object object, Callback<ServerInfo> callback);

        @DELETE("/els/rel-courses-students/{id}/collection")
        public void unCollectTheCourse(@Path("id") String cid, Callback<ServerInfo> callback);

        /**
         * The sso endpoints pass credentials and tickets as form fields, each with a service
         * field; without a modifier these are still public as interface members.
         */
        @FormUrlEncoded
        @POST("/sso/change_password")
        void changePwd(@Field("ticket") String ticket, @Field("old_password") String oldPwd, @Field("new_password") String newPwd, @Field("service") String service, Callback<ServerInfo> cb);

        @FormUrlEncoded
        @POST("/sso/login")
        void login(@Field("login_name") String name, @Field("password") String password, @Field("service") String service, Callback<Ticket> cb);

        @FormUrlEncoded
        @POST("/sso/logout")
        void logout(@Field("ticket") String ticket, @Field("service") String service, Callback<ServerInfo> cb);

        @FormUrlEncoded
        @POST("/sso/get_user_id")
        void getUserId(@Field("ticket") String ticket, @Field("service") String service, Callback<Ticket> cb);

        @FormUrlEncoded
        @POST("/sso/get_user_info")
        void getUserInfo(@Field("ticket") String ticket, @Field("service") String service, Callback<User> cb);

        @FormUrlEncoded
        @POST("/sso/send_register_code")
        void sendRegisterCode(@Field("contact") String contact, @Field("service") String service, Callback<ServerInfo> cb);

        @FormUrlEncoded
        @POST("/sso/register")
        void register(@Field("nickname") String nickname, @Field("password") String password, @Field("contact") String contact, @Field("code") String code, @Field("service") String service, Callback<Ticket> cb);

        @FormUrlEncoded
        @POST("/sso/validate_code")
        void validateCode(@Field("contact") String contact, @Field("code") String code, @Field("service") String service, Callback<ServerInfo> cb);

        @FormUrlEncoded
        @POST("/sso/send_reset_password_code")
        void sendResetPwdCode(@Field("contact") String contact, @Field("service") String service, Callback<ServerInfo> cb);

        @FormUrlEncoded
        @POST("/sso/reset_password")
        void resetPwd(@Field("contact") String contact, @Field("code") String code, @Field("new_password") String newPwd, @Field("service") String service, Callback<ServerInfo> cb);

        /**
         * Every map entry becomes its own form field alongside service.
         */
        @FormUrlEncoded
        @POST("/sso/update_user_info")
        void updateUserInfo(@FieldMap Map<String, String> info, @Field("service") String service, Callback<User> cb);

        /**
         * Multipart upload: the TypedFile is sent as the avatar part with its own MIME type.
         */
        @Multipart
        @POST("/storage/upload/avatar")
        void updateAvatar(@Part("avatar") TypedFile body, Callback<AvatarInfo> cb);

        /**
         * The my-courses lists are paged by an integer page query parameter.
         */
        @GET("/analysis/my-courses/purchased-list")
        void getMyPurchased(@Query("page") int page, Callback<List<MyRecord>> cb);

        @GET("/analysis/my-courses/learning-list")
        void getMyLearningList(@Query("page") int page, Callback<List<MyRecord>> cb);

        @GET("/analysis/my-courses/collection-list")
        void getMyCollectionList(@Query("page") int page, Callback<List<Collection>> cb);

        @GET("/analysis/courses/{id}")
        void judgeCourse(@Path("id") String id, Callback<Judge> cb);

        /**
         * items and payment_method are form fields; the reply parses as PayInfo.
         */
        @POST("/commerce/orders")
        @FormUrlEncoded
        void purchase(@Field("items") String items, @Field("payment_method") String payWay, Callback<PayInfo> cb);

        @GET("/commerce/coins/account")
        void queryCoins(Callback<CoinsInfo> cb);

        @GET("/mobiles/apps/android/version")
        void getVersionInfo(Callback<VersionInfo> cb);

        /**
         * Multipart: _idt and device are string parts, error_log is the file part.
         */
        @Multipart
        @POST("/dc/upload/error")
        void uploadCrashLog(@Part("_idt") String _idt, @Part("error_log") TypedFile errorLog, @Part("device") String device, Callback<ServerInfo> callback);

        /**
         * Deletes the order whose id is substituted into the path.
         */
        @DELETE("/commerce/orders/{id}")
        void cancelOrder(@Path("id") String id, Callback<ServerInfo> callback);
    }
}
