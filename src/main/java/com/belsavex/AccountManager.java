/*
 * Keeps the signed-in user's profile, login ticket and a few app settings in one process-wide
 * instance backed by a private preferences file. The constructor restores a remembered user and
 * ticket, copies the user's fields into cached members through initValue, and publishes the wifi
 * and notice settings to App's static flags. login and updateInfo replace the held User and
 * refresh the cache, while logout wipes the file and resets the cache from an empty User.
 */
package com.belsavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belsavex.model.v2.User;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.LogUtils;

/**
 * Responsible for managing all the information about an account.
 * <p>
 * This class follows the singleton pattern.
 */
public class AccountManager {

    public static final String TAG = LogUtils.makeLogTag(AccountManager.class);

    // Name of Shared Perferences file
    public static String SHARE_PREFERENCES_NAME = "belsavex_account_v2";

    // The application context in which the Android app is running
    private Context mAppContext;

    /**
     * Source for the cached profile fields below; initValue copies from it, so replace it before
     * calling initValue.
     */
    private User mLoginUser;

    /**
     * Login ticket; a restored session counts as logged in only when both this and the uid are
     * non-empty.
     */
    private String mTGT;

    // The only instance
    private static AccountManager instance;

    /**
     * Static and shared by every writing method; each setter that persists puts its key on this
     * one editor and then commits.
     */
    private static SharedPreferences mSharedPrefefrences;
    private static SharedPreferences.Editor mEditor;

    private String mUsername;
    private String mEmail;
    private String mMobile;

    /**
     * Fields from User
     */
    private int mGender;
    private String mUid;
    private String mNickName;
    private String mAvatar;

    /**
     * initValue never assigns this field, so it holds only what setSignature last stored.
     */
    private String mSignature;

    private boolean mIsLogin;

    /**
     * @param context The application context in which the Android app is running
     */
    public static AccountManager getInstance(Context context) {
        // Creates the single instance on the first call; later calls ignore the context passed in.
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    private AccountManager(Context context) {
        mAppContext = context.getApplicationContext();
        mLoginUser = new User();

        mSharedPrefefrences = mAppContext.getSharedPreferences(
                SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPrefefrences.edit();

        // 网络状态
        App.SETTING_WIFI_STATE = getWifiState();
        // 消息推送状态
        App.SETTING_NOTICE_STATE = getNoticeState();

        // Any exception while restoring the user or ticket falls to logout, which empties the
        // whole file and leaves the account logged out.
        try {
            if (Config.REMEMBER_LAST_TIME_LOGIN) {
                mLoginUser.initFromSharedPreferences(mSharedPrefefrences);
                mTGT = mSharedPrefefrences.getString("tgt", "");//Ticket Granting Ticket
            }
            initValue();
            // Example: a stored uid of "42" with an empty ticket gives false, as does a ticket
            // with no uid.
            mIsLogin = !TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mTGT);
        } catch (Exception e) {
            logout();
        }
    }

    /**
     * Returns true at once when logged in; otherwise shows a toast, opens the login screen and
     * returns false so the caller can stop the action.
     */
    public static boolean checkLogin(Activity act) {
        AccountManager account = AccountManager.getInstance(act);
        if (account.isLogin()) {
            return true;
        }
        AppToast.makeText("此功能需要登录，请先登录!").show();
        AccountManager.justLogin(act);
        return false;
    }

    public static void justLogin(Activity act) {
        Intent intent = new Intent(act, NewLoginActivity.class);
        act.startActivityForResult(intent, 111);
    }

    /**
     * Copies each profile field from mLoginUser into the cached members, so a value changed
     * through a setter is overwritten on the next login, updateInfo or logout.
     */
    private void initValue() {
        mUsername = mLoginUser.getUsername();
        mUid = mLoginUser.getUid();
        mEmail = mLoginUser.getEmail();
        mMobile = mLoginUser.getMobile();
        mGender = mLoginUser.getGender();
        mNickName = mLoginUser.getNickname();
        mAvatar = mLoginUser.getAvatar();
        LogUtils.LOGD(TAG, "Username=" + mUsername + " Email=" + mEmail + " Uid=" +
                mUid + " Gender=" + mGender + " Signature=" + mSignature + " RealName="
                + mNickName + " Avatar=" + mAvatar);
    }

    /**
     * 退出登录
     */
    public void logout() {
        clearUserData();
        mLoginUser = new User();
        // Also drop the cached uid, names and avatar, so getUid/getName no longer answer the old user.
        initValue();
        mIsLogin = false;
        App.loginState = false;
    }

    /**
     * 清除帐号信息，表示退出登录
     */
    public void clearUserData() {
        mTGT = "";
        // Clears every key in the file, not only account data, so the wifi and notice settings
        // fall back to their default of true afterwards.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Swaps the held user without touching the ticket, the login flag or the stored file.
     */
    public void updateInfo(User user) {
        mLoginUser = user;
        initValue();
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Setters that make no editor call change memory only, so their values are lost on restart.
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public String getRealName() {
        return mNickName;
    }

    public void setRealName(String realName) {
        mNickName = realName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
        mEditor.putString("avatar", avatar);
        mEditor.commit();
    }

    public String getTGT() {
        return mTGT;
    }

    public void setTGT(String tgt) {
        mTGT = tgt;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean login) {
        mIsLogin = login;
    }

    /**
     * 用户登录
     */
    public void login(User user, String tgt) {
        // A null user or an empty ticket leaves the previous account state untouched.
        if (user == null || TextUtils.isEmpty(tgt)) {
            return;
        }
        mLoginUser = user;
        mTGT = tgt;
        // When remembering is off, the user and ticket live only in memory, so the next start
        // begins logged out.
        if (Config.REMEMBER_LAST_TIME_LOGIN) {
            mEditor.putString("tgt", mTGT);
            user.saveToSharedPreferences(mEditor);
        }
        initValue();
        App.loginState = true;
        mIsLogin = true;
    }

    public User getLoginUser() {
        return mLoginUser;
    }

    /**
     * 设置用户名
     *
     * @param name
     */
    @Deprecated
    public void setName(String name) {
        mEditor.putString("username", name);
        mEditor.commit();
    }

    /**
     * Prefers the nickname and falls back to the username: nickname "" and username "bob" give
     * "bob".
     */
    public String getName() {
        if (TextUtils.isEmpty(mNickName)) {
            return getUsername();
        } else {
            return mNickName;
        }
    }

    public void setMail(String mail) {
        mEditor.putString("email", mail);
        mEditor.commit();
    }

    public String getMail() {
        // Reads the stored email key, not mEmail, so a value set through setEmail is not seen
        // here.
        return mSharedPrefefrences.getString("email", "");
    }

    @Deprecated
    public void setCreated(String created) {
    }

    @Deprecated
    public String getCreated() {
        return "";
    }

    @Deprecated
    public void setLogin(String login) {
    }

    @Deprecated
    public String getLogin() {
        return "";
    }

    public void setUid(String uid) {
        // Unlike most profile setters, this one also writes the uid to the file.
        mUid = uid;
        mEditor.putString("uid", mUid);
        mEditor.commit();
    }

    public String getUid() {
        return mUid;
    }

    public void setWifiState(boolean state) {
        mEditor.putBoolean("wifiState", state);
        mEditor.commit();
    }

    public void setNormalMode(boolean state) {
        mEditor.putBoolean("normalMode", state);
        mEditor.commit();
    }

    public boolean getWifiState() {
        return mSharedPrefefrences.getBoolean("wifiState", true);
    }

    /**
     * 消息推送开关
     */
    public void setNoticeState(boolean state) {
        mEditor.putBoolean("notice", state);
        mEditor.commit();
    }

    public boolean getNoticeState() {
        return mSharedPrefefrences.getBoolean("notice", true);
    }
}
