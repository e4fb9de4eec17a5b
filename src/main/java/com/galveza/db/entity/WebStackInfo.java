/*
 * Records a class name, URL, timestamp and hash key, and carries them between Android components
 * as a Parcelable, with EXTRA_WEB_STACK_INFO as a ready-made extra key.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WebStackInfo implements Parcelable {

    public static final String EXTRA_WEB_STACK_INFO = "WebStackInfo";
    public static final Parcelable.Creator<WebStackInfo> CREATOR = new Parcelable.Creator<WebStackInfo>() {
        public WebStackInfo createFromParcel(Parcel in) {
            return new WebStackInfo(in);
        }

        public WebStackInfo[] newArray(int size) {
            return new WebStackInfo[size];
        }
    };
    public String className;
    public String url;
    public long time;
    /**
     * No constructor here sets it; it stays null unless assigned directly or read from a parcel.
     */
    public String hashKey;

    public WebStackInfo() {
        super();
    }

    public WebStackInfo(String className, String url, long time) {
        super();
        this.className = className;
        this.url = url;
        this.time = time;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, with the long between the two
     * string pairs; changing either side alone misaligns every later field.
     */
    public WebStackInfo(Parcel in) {
        className = in.readString();
        url = in.readString();
        time = in.readLong();
        hashKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(url);
        dest.writeLong(time);
        dest.writeString(hashKey);
    }

    @Override
    public String toString() {
        return "WebStackInfo{" +
                "className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                ", hashKey='" + hashKey + '\'' +
                '}';
    }
}
