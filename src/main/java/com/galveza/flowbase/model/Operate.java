package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;

/**
 * A button of a list row, a record or a node. type is the action key ("EDIT", "DELETE", "ADD",
 * a custom key, ...), title its label, icon a font-icon name. detail holds a custom button's
 * config, operateStr the button's JSON as received.
 */
public class Operate implements Parcelable {

    public String id;
    public String type;
    public String title;
    public String icon;
    public InfoAppButtonBean detail;
    public String operateStr;

    public Operate() {
    }

    public Operate(String type, String title) {
        this.type = type;
        this.title = title;
    }

    protected Operate(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        icon = in.readString();
        detail = in.readParcelable(InfoAppButtonBean.class.getClassLoader());
        operateStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeParcelable(detail, flags);
        dest.writeString(operateStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Operate> CREATOR = new Creator<Operate>() {
        @Override
        public Operate createFromParcel(Parcel in) {
            return new Operate(in);
        }

        @Override
        public Operate[] newArray(int size) {
            return new Operate[size];
        }
    };
}
