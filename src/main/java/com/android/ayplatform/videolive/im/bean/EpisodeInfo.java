/*
 * Holds one live of a room as parsed from the server's reply. The underscored names follow the
 * reply's keys, and the JSON parser matches properties by these accessor names, so renaming an
 * accessor can leave its field unfilled.
 */
package com.android.ayplatform.videolive.im.bean;

/**
 * One live of a room (episodeInfo of the audience sign-in). status: "0" not started, "1" live,
 * "2" ended; presenter is the anchor's user id.
 */
public class EpisodeInfo {
    private int id;
    /**
     * Kept as a string, so it must be compared with "1" and not with a number.
     */
    private String status;
    private String presenter;
    private String presenter_name;
    private String presenter_avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getPresenter_name() {
        return presenter_name;
    }

    public void setPresenter_name(String presenter_name) {
        this.presenter_name = presenter_name;
    }

    public String getPresenter_avatar() {
        return presenter_avatar;
    }

    public void setPresenter_avatar(String presenter_avatar) {
        this.presenter_avatar = presenter_avatar;
    }
}
