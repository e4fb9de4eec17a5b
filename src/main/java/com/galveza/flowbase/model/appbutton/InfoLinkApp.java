/*
 * Holds the identity of the app a custom button links to: id, display text and type, all strings.
 * It implements Parcelable so it can travel in Intents or Bundles. The Parcel constructor and
 * writeToParcel share one fixed order (id, text, type), and CREATOR rebuilds instances from that
 * order.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app a custom button opens: id, title and module ("information" or "workflow").
 */
public class InfoLinkApp implements Parcelable {

    private String id;
    private String text;
    private String type;

    public InfoLinkApp() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Any member may be null. readString returns null for a null written by writeString, so no
     * default is filled in here.
     */
    protected InfoLinkApp(Parcel in) {
        id = in.readString();
        text = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoLinkApp> CREATOR = new Creator<InfoLinkApp>() {
        @Override
        public InfoLinkApp createFromParcel(Parcel in) {
            return new InfoLinkApp(in);
        }

        @Override
        public InfoLinkApp[] newArray(int size) {
            return new InfoLinkApp[size];
        }
    };
}
