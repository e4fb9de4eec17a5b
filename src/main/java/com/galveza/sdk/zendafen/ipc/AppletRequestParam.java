package com.galveza.sdk.zendafen.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * What the host passes to an applet process when it starts an applet (intent extra
 * "AppletRequestParam"): the page to load and the applet's identity in the app center.
 */
@Keep
public class AppletRequestParam implements Parcelable {
    /** URL of the applet page; it also serves as the applet's unique id. */
    private String appletId;
    /** Name shown in the recent-tasks list. */
    private String appletName;
    private String entId;
    private String appType;
    private String appId;
    /** Whether the user has the applet in the favourites. */
    private boolean collection;
    /** A plain H5 page rather than an app-center applet. */
    private boolean normalH5;
    /** Whether the applet may be shown as a float window. */
    private boolean supportFW;

    public AppletRequestParam(String appletId, String appletName, String entId, String appType, String appId,
                              boolean collection, boolean normalH5, boolean supportFW) {
        this.appletId = appletId;
        this.appletName = appletName;
        this.entId = entId;
        this.appType = appType;
        this.appId = appId;
        this.collection = collection;
        this.normalH5 = normalH5;
        this.supportFW = supportFW;
    }

    protected AppletRequestParam(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
    }

    public String getAppletId() {
        return appletId;
    }

    public String getAppletName() {
        return appletName;
    }

    public String getEntId() {
        return entId;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getCollection() {
        return collection;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isNormalH5() {
        return normalH5;
    }

    public boolean isSupportFW() {
        return supportFW;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The order here must match the Parcel constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appletId);
        dest.writeString(appletName);
        dest.writeString(entId);
        dest.writeString(appType);
        dest.writeString(appId);
        dest.writeInt(collection ? 1 : 0);
        dest.writeInt(normalH5 ? 1 : 0);
        dest.writeInt(supportFW ? 1 : 0);
    }

    public static AppletRequestParam createFromParcel(Parcel source) {
        return CREATOR.createFromParcel(source);
    }

    public static final Creator<AppletRequestParam> CREATOR = new Creator<AppletRequestParam>() {
        @Override
        public AppletRequestParam createFromParcel(Parcel in) {
            return new AppletRequestParam(in);
        }

        @Override
        public AppletRequestParam[] newArray(int size) {
            return new AppletRequestParam[size];
        }
    };
}
