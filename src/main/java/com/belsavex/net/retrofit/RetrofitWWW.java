/*
 * Declares the unversioned endpoints for comments, message threads, messages, recharge, feedback
 * and getTn as a Retrofit 1 interface. Its base URL uses the same protocol and API host as
 * RetrofitAPI but without the /v3 suffix, so the two interfaces reach different path trees on one
 * host. Thread and message changes all answer with ResponseThread.
 */
package com.belsavex.net.retrofit;

import com.belsavex.net.API;
import com.belsavex.net.model.Conversation;
import com.belsavex.net.model.MessageUnreadCount;
import com.belsavex.net.model.Messages;
import com.belsavex.net.model.base.CommonData;
import com.belsavex.net.model.response.ErrorInfo;
import com.belsavex.net.model.response.ResponseThread;

import java.util.List;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public final class RetrofitWWW extends RetrofitBase {


    public interface WWW {

        @FormUrlEncoded
        @POST("/api/course/comment")
        void comment(@Field("nid") String nid, @Field("uid") String uid, @Field("content") String content, Callback<Object> callback);

        @GET("/api/thread")
        void getThread(Callback<List<Conversation>> callback);

        @GET("/api/thread/{thread_id}")
        void getMessages(@Path("thread_id") String threadId, Callback<Messages> callback);

        @GET("/api/message")
        void getMessageUnreadCount(Callback<MessageUnreadCount> callback);

        /**
         * PUT with a form body: is_new goes out as a string field, while the reply carries it back
         * as an int in ResponseThread.
         */
        @FormUrlEncoded
        @PUT("/api/thread/{thread_id}")
        void changeThreadReadState(@Path("thread_id") String threadId, @Field("is_new") String is_new, Callback<ResponseThread> callback);

        @DELETE("/api/thread/{thread_id}")
        void deleteThread(@Path("thread_id") String threadId, Callback<ResponseThread> callback);

        @FormUrlEncoded
        @PUT("/api/message/{message_id}")
        void changeMessageReadState(@Path("message_id") String messageId, @Field("is_new") String is_new, Callback<ResponseThread> callback);

        @DELETE("/api/message/{message_id}")
        void deleteMessage(@Path("message_id") String messageId, Callback<ResponseThread> callback);

        /**
         * Posting to /api/message sends a new message; a GET on the same path returns the unread
         * count.
         */
        @FormUrlEncoded
        @POST("/api/message")
        void sendMessage(@Field("thread_id") String threadId, @Field("body") String content, Callback<ResponseThread> callback);

        @FormUrlEncoded
        @POST("/api/user/recharge")
        void rechargeCoins(@Field("cid") String cid, Callback<Object> callback);

        @FormUrlEncoded
        @POST("/api/course/comment_list")
        void getCommentList(@Field("nid") String nid, Callback<List<Object>> callback);

        /**
         * content is sent under the field name message; the reply parses as ErrorInfo.
         */
        @FormUrlEncoded
        @POST("/api/other/feedback")
        void feedback(@Field("name") String name, @Field("mail") String mail, @Field("message") String content, @Field("type") String type, @Field("title") String title, Callback<ErrorInfo> callback);

        /**
         * The reply is a CommonData envelope, so a CallbackWrapper with E as String unwraps it and
         * passes the string to onSuccess(E).
         */
        @GET("/api/order/{order_id}/getTn")
        void getTn(@Path("order_id") String orderId, Callback<CommonData<String>> callback);

    }

    @Override
    public final String getBaseUrl() {
        // No /v3 suffix here, unlike RetrofitAPI.
        return API.SERVER_PROTOCOL + API.SERVER_HOST_API;
    }

    @Override
    final Class getInterface() {
        return WWW.class;
    }
}
