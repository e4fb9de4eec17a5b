/*
 * Groups two small Parcelable value types: Option, a value with a title, and NextNodeTemp, a name
 * with a value. Each class writes its two strings to a Parcel, and its Parcel constructor reads
 * them back in the same order. The write method and the Parcel constructor of a class therefore
 * have to change together.
 */
package com.altano.coreflow.workflow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Flow business model classes.
 **/
public class FlowCustomClass {

    public static class Option implements Parcelable {

        public static final String OPTION_TYPE_CUSTOM = "5";

        public String value;

        public String title;

        public Option() {
        }

        public Option(String value, String title) {
            this.value = value;
            this.title = title;
        }

        public Option(Parcel in) {
            // Read order matches writeToParcel: value first, then title.
            value = in.readString();
            title = in.readString();
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };

        /**
         * Returning 0 signals no special contents such as file descriptors; the parcel holds only
         * strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(title);
        }
    }


    public static class NextNodeTemp implements Parcelable {
        /**
         * These empty-string defaults apply only through the no-arg constructor; a null written to
         * the Parcel is read back as null.
         */
        public String name = "";
        public String value = "";

        public NextNodeTemp() {
        }

        public NextNodeTemp(Parcel in) {
            // Must read name before value, mirroring writeToParcel.
            name = in.readString();
            value = in.readString();
        }

        public static final Creator<NextNodeTemp> CREATOR = new Creator<NextNodeTemp>() {
            @Override
            public NextNodeTemp createFromParcel(Parcel in) {
                return new NextNodeTemp(in);
            }

            @Override
            public NextNodeTemp[] newArray(int size) {
                return new NextNodeTemp[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }
    }


}
