/*
 * Holds version metadata for the app as plain fields with a getter and setter each. There is no
 * validation or derived logic, so values are whatever the caller or deserializer put in.
 */
package com.belsavex.model.v2;

public class VersionInfo {
    private String version;
    /**
     * Kept as a String rather than a number, so comparing two codes with compareTo orders them as
     * text: "10" sorts before "9".
     */
    private String version_code;
    private String version_description;
    private String app_download_uri;
    /**
     * An int, not a boolean. Its allowed values are not checked here, and it stays 0 when never
     * set.
     */
    private int force_the_update;
    /**
     * Stored as raw text and never parsed into a date here, so any format check falls to the
     * caller.
     */
    private String update_dead_line;
    private String comment;
    private int app_status;
    private String updated_time;

    public VersionInfo() {
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_code() {
        return this.version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_description() {
        return this.version_description;
    }

    public void setVersion_description(String version_description) {
        this.version_description = version_description;
    }

    public String getApp_download_uri() {
        return this.app_download_uri;
    }

    public void setApp_download_uri(String app_download_uri) {
        this.app_download_uri = app_download_uri;
    }

    public int getForce_the_update() {
        return this.force_the_update;
    }

    public void setForce_the_update(int force_the_update) {
        this.force_the_update = force_the_update;
    }

    public String getUpdate_dead_line() {
        return this.update_dead_line;
    }

    public void setUpdate_dead_line(String update_dead_line) {
        this.update_dead_line = update_dead_line;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getApp_status() {
        return this.app_status;
    }

    public void setApp_status(int app_status) {
        this.app_status = app_status;
    }

    public String getUpdated_time() {
        return this.updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }
}
