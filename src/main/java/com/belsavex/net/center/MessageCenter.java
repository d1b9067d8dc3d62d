/*
 * Forwards messaging requests to the inherited mWWW client and passes each Retrofit callback
 * through unchanged: the unread count, conversation threads, the messages of a thread, sending,
 * deleting, marking read, and feedback. The version check alone goes to mAPI. Results come back
 * asynchronously through the caller's callbacks, and no state is kept here except the single
 * instance.
 */
package com.belsavex.net.center;

import android.content.Context;

import com.belsavex.model.v2.VersionInfo;
import com.belsavex.net.model.Conversation;
import com.belsavex.net.model.MessageUnreadCount;
import com.belsavex.net.model.Messages;
import com.belsavex.net.model.response.ErrorInfo;
import com.belsavex.net.model.response.ResponseThread;
import com.belsavex.util.LogUtils;

import java.util.List;

import retrofit.Callback;

public class MessageCenter extends BaseCenter {
    private static final String TAG = LogUtils.makeLogTag(MessageCenter.class);
    private static MessageCenter instance;
    private Context mContext;

    private MessageCenter(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The instance is created lazily on the first call, and only then is the context used, reduced
     * to its application context. Later calls ignore the argument.
     */
    public static MessageCenter getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenter(context);
        }
        return instance;
    }

    public void getMessageUnreadCount(Callback<MessageUnreadCount> callback) {
        mWWW.getMessageUnreadCount(callback);
    }

    public void getConversations(Callback<List<Conversation>> callback) {
        mWWW.getThread(callback);
    }

    /**
     * Sends the same fixed "0" state value as setMessageRead, but to the thread-level read-state
     * endpoint.
     */
    public void setRead(String thread_id, Callback<ResponseThread> callback) {
        mWWW.changeThreadReadState(thread_id, "0", callback);
    }

    public void deleteConversations(String thread_id, Callback<ResponseThread> callback) {
        mWWW.deleteThread(thread_id, callback);
    }

    public void sendMessage(String thread_id, String content, Callback<ResponseThread> callback) {
        mWWW.sendMessage(thread_id, content, callback);
    }

    public void getMessages(String thread_id, Callback<Messages> callback) {
        mWWW.getMessages(thread_id, callback);
    }

    public void deleteMessage(String entry_id, Callback<ResponseThread> callback) {
        mWWW.deleteMessage(entry_id, callback);
    }

    /**
     * Although it takes a thread_id, this targets the message read-state endpoint; the
     * thread-level variant is setRead.
     */
    public void setMessageRead(String thread_id, Callback<ResponseThread> callback) {
        mWWW.changeMessageReadState(thread_id, "0", callback);
    }

    public void feedback(String type, String content, String email, String mobileVer,
                         String iosVer, Callback<ErrorInfo> callback) {
        mWWW.feedback(type, content, email, mobileVer, iosVer, callback);
    }

    /**
     * The only call in this class that goes to mAPI rather than mWWW.
     */
    public void getVersionInfo(Callback<VersionInfo> callback) {
        mAPI.getVersionInfo(callback);
    }

}
