package com.galveza.flowbase.model;

/**
 * Base config of an app: whether it opens a custom page (url) instead of the native one, and how
 * ("directSkip" jumps straight to the url).
 */
public class AppBaseConfig {

    private boolean custom;
    private String url;
    private String jumpType;

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}
