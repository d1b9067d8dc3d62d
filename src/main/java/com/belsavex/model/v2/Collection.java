/*
 * Read-only model with package-private fields. joined_count is a String, so it must be parsed
 * before any arithmetic.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

/**
 * A collected course in the collection list.
 */
public class Collection implements Serializable {
    String id;
    String title;
    String joined_count;
    String picture;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJoined_count() {
        return joined_count;
    }

    public String getPicture() {
        return picture;
    }
}
