package com.taltetix.beitaiyun.as_model;

/**
 * The URL stays null and the version stays 0 until their setters are called.
 */
public class ModelUpdateAppInfo {
    private String dowmUrl;
    private int version;

    public String getDowmUrl() {
        return dowmUrl;
    }

    public void setDowmUrl(String dowmUrl) {
        this.dowmUrl = dowmUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
