/*
 * Mutable model with two ways in and one way out. It is built from a login Ticket or loaded from
 * preferences, and written back with saveToSharedPreferences. The key names in
 * initFromSharedPreferences and saveToSharedPreferences must stay identical, or a saved account
 * reads back as defaults.
 */
package com.belsavex.model.v2;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * The logged-in account. It is kept in the account preferences under the keys that AccountManager
 * reads and writes: uid, username, nickname, email, mobile, avatar and gender.
 */
public class User implements Serializable {
    /**
     * Any other gender value, including the default 0, is shown by getGenderName as unknown.
     */
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;

    String uid;
    String username;
    String nickname;
    String email;
    String mobile;
    String avatar;
    int gender;

    public User() {
    }

    /**
     * Copies every account field except the ticket string.
     */
    public User(Ticket ticket) {
        uid = ticket.getUid();
        username = ticket.getUsername();
        nickname = ticket.getNickname();
        email = ticket.getEmail();
        mobile = ticket.getMobile();
        avatar = ticket.getAvatar();
        gender = ticket.getGender();
    }

    public void initFromSharedPreferences(SharedPreferences sp) {
        // Missing keys read as empty strings and gender 0, never null.
        uid = sp.getString("uid", "");
        username = sp.getString("username", "");
        nickname = sp.getString("nickname", "");
        email = sp.getString("email", "");
        mobile = sp.getString("mobile", "");
        avatar = sp.getString("avatar", "");
        gender = sp.getInt("gender", 0);
    }

    /**
     * Writes the account and commits the editor, together with what the caller put in it.
     */
    public void saveToSharedPreferences(SharedPreferences.Editor editor) {
        editor.putString("uid", uid);
        editor.putString("username", username);
        editor.putString("nickname", nickname);
        editor.putString("email", email);
        editor.putString("mobile", mobile);
        editor.putString("avatar", avatar);
        editor.putInt("gender", gender);
        // commit writes synchronously on the calling thread, so the caller's own edits are stored
        // in the same write.
        editor.commit();
    }

    /**
     * Display labels: female for 1, male for 2, and an unknown label for anything else.
     */
    public static String getGenderName(int gender) {
        switch (gender) {
            case GENDER_FEMALE:
                return "女";
            case GENDER_MALE:
                return "男";
            default:
                return "未知";
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }
}
