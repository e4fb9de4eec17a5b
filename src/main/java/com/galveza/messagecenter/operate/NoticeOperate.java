/*
 * A Parcelable value holding one operation entry: a position index, an id, a title, an icon
 * address and a type string, with two type constants declared alongside. writeToParcel and the
 * Parcel constructor move the five fields in one fixed order, and CREATOR relies on that order to
 * rebuild instances.
 */
package com.galveza.messagecenter.operate;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeOperate implements Parcelable {
    public static final String TYPE_SETTING = "setting";
    public static final String TYPE_READ = "all_read";


    public int index;
    public String id;
    public String title; //标题
    /**
     * Defaults to an empty string, so the no-argument and two-argument constructors leave it
     * non-null.
     */
    public String icon = ""; //图标地址
    public String type;

    public NoticeOperate() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.type);
    }

    public NoticeOperate(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public NoticeOperate(String type, String title, String icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Reads index, id, title, icon and type in exactly the order writeToParcel writes them;
     * changing the order on either side shifts values into the wrong fields.
     */
    public NoticeOperate(Parcel in) {
        this.index = in.readInt();
        this.id = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.type = in.readString();
    }

    public static final Creator<NoticeOperate> CREATOR = new Creator<NoticeOperate>() {
        @Override
        public NoticeOperate createFromParcel(Parcel source) {
            return new NoticeOperate(source);
        }

        @Override
        public NoticeOperate[] newArray(int size) {
            return new NoticeOperate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
