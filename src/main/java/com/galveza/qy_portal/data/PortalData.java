package com.galveza.qy_portal.data;

import com.galveza.qy_portal.component.ComponentData;
import java.util.List;

/**
 * One portal: its id, title, cover and the parsed components (ComponentManager fills
 * componentList), plus what the portal switch list shows (thumbnail, description, author,
 * creation time, usage count, and whether it is the portal in use).
 */
public class PortalData {

    private String _id;
    private String title;
    /**
     * Cover image URL; empty when the portal has none.
     */
    private String cover;
    private String thumb;
    private String desc;
    private String author;
    private String userName;
    private String createTime;
    /**
     * How many users have this portal; 0 shows nothing.
     */
    private int usage;
    /**
     * True for the portal the user currently uses.
     */
    private boolean use;
    /**
     * Built by ComponentManager.getComponentList from the raw "componentList" array.
     */
    private List<ComponentData> componentList;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public List<ComponentData> getComponentList() {
        return componentList;
    }

    public void setComponentList(List<ComponentData> componentList) {
        this.componentList = componentList;
    }
}
