/*
 * Wraps account requests (registration, login, logout, password reset and change, profile, avatar
 * and user info) into calls on the inherited mAPI, passing each caller's callback along. The
 * two-argument login also drives local login state. It notifies one weakly held Callbacks listener
 * of start, success, failure and finish. It stores the returned ticket in mTGTID, records the user
 * in AccountManager and posts a UserChangedEvent on the bus. loginAfterRegistered repeats the
 * success steps for a ticket that is already held. A listener must be registered through
 * registerCallback before login to hear anything, and unregisterCallback clears it.
 */
package com.belsavex.net.center;

import android.text.TextUtils;
import android.widget.Toast;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.AvatarInfo;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.UpdateUserRequest;
import com.belsavex.model.v2.User;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 单点登录
 */
public class SSOCenter extends BaseCenter {


    public static final String TAG = LogUtils.makeLogTag(SSOCenter.class);
    private static SSOCenter instance;
    /**
     * Set only by the two login paths in this class; logout leaves it as it is.
     */
    public String mTGTID;

    /**
     * Only one listener is held at a time, and it is held weakly so a registered screen can still
     * be garbage-collected. After that, getCallback returns null and each notify site just logs.
     */
    WeakReference<Callbacks> mCallbacksRef;

    /**
     * The two-argument login calls onAuthStart before the request, then onAuthSuccess or
     * onAuthFailure, and onAuthFinish from onFinish. loginAfterRegistered fires only
     * onAuthSuccess.
     */
    public interface Callbacks {
        public void onAuthStart();

        public void onAuthFinish();

        public void onAuthSuccess();

        public void onAuthFailure();
    }

    private SSOCenter() {
    }

    public static SSOCenter getInstance() {
        if (instance == null) {
            instance = new SSOCenter();
        }
        return instance;
    }

    /**
     * 发送注册验证码
     */
    public void sendRegisterCode(String phone, Callback<ServerInfo> callback) {
        // Every mAPI call in this class except updateAvatar passes this same fixed client string
        // as an argument.
        mAPI.sendRegisterCode(phone, "android.learning.example", callback);
    }

    /**
     * 注册
     */
    public void register(String nickname, String pwd, String contact,
                         String code, Callback<Ticket> callback) {
        mAPI.register(nickname, pwd, contact, code, "android.learning.example",
                callback);
    }


    /**
     * 登录
     */
    public void login(String phone, String pwd, Callback<Ticket> callback) {
        mAPI.login(phone, pwd, "android.learning.example", callback);
    }

    /**
     * 注销
     */
    public void logout(String tgt, Callback<ServerInfo> callback) {
        mAPI.logout(tgt, "android.learning.example", callback);
    }

    /**
     * 发送重置密码验证码
     */
    public void sendResetPwdCode(String phone, Callback<ServerInfo> callback) {
        mAPI.sendResetPwdCode(phone, "android.learning.example", callback);
    }

    public void validateCode(String phone, String phone_code,
                             Callback<ServerInfo> callback) {
        mAPI.validateCode(phone, phone_code, "android.learning.example", callback);
    }

    public void resetPwd(String contact, String code, String newPwd,
                         Callback<ServerInfo> callback) {
        mAPI.resetPwd(contact, code, newPwd, "android.learning.example", callback);
    }

    public void changePwd(String tgt, String pwd_old, String pwd,
                          Callback<ServerInfo> callback) {
        mAPI.changePwd(tgt, pwd_old, pwd, "android.learning.example", callback);
    }

    /**
     * 获取用户信息
     */
    public void getUserId(String tgt, Callback<Ticket> callback) {
        mAPI.getUserId(tgt, "android.learning.example", callback);
    }

    /**
     * Unlike the three-argument overload, this one handles the response itself and reports through
     * the registered Callbacks rather than through a caller-supplied callback.
     */
    public void login(String phone, String pwd) {
        Callbacks callbacks = getCallback();
        if (callbacks == null) {
            LogUtils.LOGD(TAG, "Callbacks has gone!");
        } else {
            callbacks.onAuthStart();
        }

        login(phone, pwd, new CallbackWrapperV2<Ticket>(App.context) {
            @Override
            public void onSuccess(Ticket ticket, Response response) {
                // mTGTID is set before the bus event is posted and before onAuthSuccess fires.
                mTGTID = ticket.getTicket();
                AccountManager.getInstance(App.getInstance()).login(new User
                        (ticket), ticket.getTicket());
                Bus.getBus().post(new UserChangedEvent((byte) 1));
                doCallbacksAuthSucess();
            }

            @Override
            public void onServerError(ServerInfo serverInfo) {
                super.onServerError(serverInfo);
                // Only this server code is turned into onAuthFailure. For any other server error,
                // the wrapper's default handling runs and the listener gets no failure call.
                if (80113 == serverInfo.getCode()) {
                    Callbacks callbacks = getCallback();
                    if (callbacks == null) {
                        LogUtils.LOGD(TAG, "Callbacks has gone!");
                    } else {
                        callbacks.onAuthFailure();
                    }
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                // A timeout shows a toast instead of calling onAuthFailure; any other failure
                // reaches the listener.
                if (error.getCause() instanceof SocketTimeoutException) {
                    Toast.makeText(App.getInstance(), "服务器请求超时，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Callbacks callbacks = getCallback();
                    if (callbacks == null) {
                        LogUtils.LOGD(TAG, "Callbacks has gone!");
                    } else {
                        callbacks.onAuthFailure();
                    }
                }
            }

            @Override
            public void onFinish() {
                Callbacks callbacks = getCallback();
                if (callbacks == null) {
                    LogUtils.LOGD(TAG, "Callbacks has gone!");
                } else {
                    callbacks.onAuthFinish();
                }

            }
        });
    }

    /**
     * Takes the ticket returned by registration and applies the same local login steps as the
     * success path of login, without a network request. An empty ticket makes it a no-op with no
     * listener call.
     */
    public void loginAfterRegistered(Ticket ticket) {
        if (TextUtils.isEmpty(ticket.getTicket()))
            return;
        mTGTID = ticket.getTicket();
        Bus.getBus().post(new UserChangedEvent((byte) 1));
        AccountManager.getInstance(App.getInstance()).login(new User(
                ticket), mTGTID);
        doCallbacksAuthSucess();
    }

    public void updateUser(UpdateUserRequest userRequests, Callback<User>
            callback) {
        mAPI.updateUserInfo(userRequests.getRequests(), "android.learning.example",
                callback);
    }

    /**
     * 更新头像
     */
    public void updateAvatar(File avatar, Callback<AvatarInfo> callback) {
        // If building the TypedFile throws, the stack trace is printed and no request is sent, so
        // the callback is never invoked.
        try {
            TypedFile typedFile = new TypedFile(Utils.getMimeType
                    (avatar), avatar);
            mAPI.updateAvatar(typedFile, callback);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void getMyInfo(Callback<User> callback) {
        // Uses the TGT stored in AccountManager at call time, not mTGTID.
        mAPI.getUserInfo(AccountManager.getInstance(App.getInstance()).getTGT()
                , "android.learning.example", callback);
    }

    private Callbacks getCallback() {

        // Null until registerCallback has been called, and again after unregisterCallback.
        if (mCallbacksRef == null) return null;
        return mCallbacksRef.get();
    }

    /**
     * Replaces any earlier listener. Call it before login so that onAuthStart is not missed.
     */
    public void registerCallback(Callbacks callback) {
        mCallbacksRef = new WeakReference<Callbacks>(callback);
    }

    /** Drops callback if it is still the registered one; a later registration stays. */
    public void unregisterCallback(Callbacks callback) {
        if (getCallback() == callback) {
            mCallbacksRef = null;
        }
    }

    private void doCallbacksAuthSucess() {
        Callbacks callbacks = getCallback();
        if (callbacks == null) {
            LogUtils.LOGD(TAG, "Callbacks has gone!");
        } else {
            callbacks.onAuthSuccess();
        }
    }


}
