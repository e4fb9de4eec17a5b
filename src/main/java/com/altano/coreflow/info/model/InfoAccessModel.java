package com.altano.coreflow.info.model;

/**
 * A row of the access list: a header (type 0, title) or a user (type 1, userId, name) with the
 * access entry it belongs to.
 */
public class InfoAccessModel {

    private int type;
    private String title;
    private String name;
    private String userId;
    private InfoAccess infoAccess;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public InfoAccess getInfoAccess() {
        return infoAccess;
    }

    public void setInfoAccess(InfoAccess infoAccess) {
        this.infoAccess = infoAccess;
    }
}
