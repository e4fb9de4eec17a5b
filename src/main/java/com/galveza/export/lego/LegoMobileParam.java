package com.galveza.export.lego;

/**
 * A lego (low-code) mobile page to open: its address and title.
 */
public class LegoMobileParam {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
