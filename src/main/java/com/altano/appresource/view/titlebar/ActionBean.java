package com.altano.appresource.view.titlebar;

import android.view.ViewGroup;

/**
 * One action of a title bar. Its label is a string resource (res), else the icon-font glyph
 * (iconName), else the name; IMAGE actions show res as a drawable and AVATAR actions the picture
 * at url. The view gets the action's id, and a tap reports id and name.
 */
public class ActionBean {

    public enum ActionType {
        /** Plain text at 14sp. */
        TEXT,
        /** An icon-font glyph at 20sp. */
        ICON_TEXT,
        /** A drawable resource. */
        IMAGE,
        /** The user's avatar, loaded from url. */
        AVATAR
    }

    private final int id;
    private int res;
    private String name;
    private String iconName;
    private String url;
    private ActionType type = ActionType.ICON_TEXT;
    /** MATCH_PARENT stands for the bar's default action width. */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /** -1 uses the bar's font colour. */
    private int fontColor = -1;
    private boolean enable = true;
    private int unreadCount;

    /** A glyph or text from a string resource, shown as an icon. */
    public ActionBean(int id, int res) {
        this.id = id;
        this.res = res;
    }

    /** A glyph or text given directly, shown as an icon. */
    public ActionBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ActionBean(int id, int res, ActionType type) {
        this(id, res);
        this.type = type;
    }

    public ActionBean(int id, String name, ActionType type) {
        this(id, name);
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getRes() {
        return res;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getFontColor() {
        return fontColor;
    }

    public boolean getEnable() {
        return enable;
    }

    /** The number of unread messages behind this action; -1 when unknown. */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
