package com.android.ayplatform.videolive.im.bean;

/**
 * One barrage line of the live: who sent it and what.
 */
public class Barrage {
    private final String name;
    private final String content;

    public Barrage(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
