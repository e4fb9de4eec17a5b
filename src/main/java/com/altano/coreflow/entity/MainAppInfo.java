/*
 * Passes the owning app of a sub-table row to the row's pages as a Parcelable holding four
 * strings. The Parcel constructor reads them in the same order writeToParcel writes them, and
 * CREATOR rebuilds instances through it.
 */
package com.altano.coreflow.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app a sub-table row belongs to, passed to the row's pages: space, app, its type and the
 * key of its colour rules.
 */
public class MainAppInfo implements Parcelable {

    private String entId;
    private String appId;
    private String appType;
    /**
     * Only carried along; its colour rules are looked up elsewhere under this key.
     */
    private String formColorKey;

    public MainAppInfo() {
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getFormColorKey() {
        return formColorKey;
    }

    public void setFormColorKey(String formColorKey) {
        this.formColorKey = formColorKey;
    }

    /**
     * Reads in the order writeToParcel writes; a field added to one side must go at the same
     * position in the other.
     */
    protected MainAppInfo(Parcel in) {
        entId = in.readString();
        appId = in.readString();
        appType = in.readString();
        formColorKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entId);
        dest.writeString(appId);
        dest.writeString(appType);
        dest.writeString(formColorKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainAppInfo> CREATOR = new Creator<MainAppInfo>() {
        @Override
        public MainAppInfo createFromParcel(Parcel in) {
            return new MainAppInfo(in);
        }

        @Override
        public MainAppInfo[] newArray(int size) {
            return new MainAppInfo[size];
        }
    };
}
