package com.android.ayplatform.models;

/**
 * A home-screen shortcut the user pins for a page: its id (also used to find it again), the name
 * shown under the icon, and the page's data (JSON) that WelcomeActivity passes on when the
 * shortcut is opened.
 */
public class ShortcutEntity {

    private String shortcutId;
    private String shortcutName;
    private String extraData;

    public String getShortcutId() {
        return shortcutId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
