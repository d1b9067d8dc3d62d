/*
 * Builds a partial profile update. Each setter stores its value in a field and also under a fixed
 * key in the requests map, so the map collects exactly the values that were set, ready to be sent.
 * The constructor captures the account's current ticket from AccountManager. That ticket is kept
 * in its own field and is not placed in the map.
 */
package com.belsavex.model.v2;

import com.belsavex.AccountManager;
import com.belsavex.App;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserRequest {


    public UpdateUserRequest() {
        // The ticket is read once here, so if the account's ticket changes later, this request
        // still holds the old one.
        ticket = AccountManager.getInstance(App.getInstance()).getTGT();
    }

    String nickname;
    String birthday;
    String username;
    String avatar;
    String gender;
    String province;
    String city;
    String county;
    String ticket;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        requests.put("username",username);

    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        requests.put("avatar",avatar);
    }

    public String getGender() {
        return gender;
    }

    /**
     * Takes an int but stores its decimal text in both places, so setGender(1) gives "1" to the
     * getter and the map.
     */
    public void setGender(int gender) {
        this.gender = String.valueOf(gender);
        requests.put("gender",this.gender);

    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
        requests.put("province",province);

    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        requests.put("city",city);

    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
        requests.put("county",county);

    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        requests.put("nickname",nickname);

    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        requests.put("birthday",birthday);

    }

    /**
     * Calling a setter twice replaces the earlier value under the same key. A null argument is
     * stored as a null value, since HashMap allows it.
     */
    Map<String, String> requests = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in later calls.
     */
    public Map<String, String> getRequests() {
        return requests;
    }


}
