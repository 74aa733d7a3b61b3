/*
 * Holds a download URL string and an int version as given. The URL is null and the version 0 until
 * set.
 */
package com.taltetix.beitaiyun.as_model;

public class ModelUpdateAppInfo {
    private String downloadUrl;
    private int version;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
