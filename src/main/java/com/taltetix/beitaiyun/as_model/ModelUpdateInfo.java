/*
 * Carries one version record as three strings, version, description and url, each filled through
 * its own setter.
 */
package com.taltetix.beitaiyun.as_model;

/**
 * 版本信息 (version.xml)
 */
public class ModelUpdateInfo {
    private String version;
    private String description;
    private String url;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
