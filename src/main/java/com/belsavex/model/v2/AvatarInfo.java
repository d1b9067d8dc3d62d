/*
 * One field, which code outside the package can only read.
 */
package com.belsavex.model.v2;

/**
 * The reply to an avatar upload: the new picture's URL.
 */
public class AvatarInfo {
    String avatar;

    public String getAvatar() {
        return avatar;
    }
}
