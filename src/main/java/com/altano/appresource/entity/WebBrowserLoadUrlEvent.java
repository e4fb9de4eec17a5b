package com.altano.appresource.entity;

/**
 * EventBus event: the open web browser page should load this URL (an empty URL clears it).
 */
public class WebBrowserLoadUrlEvent {

    private final String url;

    public WebBrowserLoadUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
