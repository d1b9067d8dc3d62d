/*
 * Read-only Serializable model: the fields are package-private and have getters only, so code
 * outside this package cannot change an ad once it is filled.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * An ad of a home or category position. ad_type 0 is a banner and 1 a channel icon; action is a
 * web URL or a belsavex:// link; content is HTML shown for category ads.
 */
public class Advertisement implements Serializable {
    int ad_type;
    String image;
    String action;
    String title;
    String content;

    public int getAd_type() {
        return ad_type;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
