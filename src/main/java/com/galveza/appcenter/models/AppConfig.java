/*
 * Holds an app's display settings, which are three flags plus an optional nested custom type and
 * view URL, and carries them across Android Parcels. The write and read sides must keep the same
 * order: the three flags as one byte each, then the nested object, which writes its two strings in
 * order. Changing the order on one side alone would make every later field read wrongly.
 */
package com.galveza.appcenter.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfig implements Parcelable {
    private boolean isNewView;
    private boolean isNewDetail;
    private boolean isDefaultPage;
    private AppConfigCustom customConfig;

    public AppConfig() {
    }

    /**
     * A nonzero byte reads as true, matching the 1 written for true. The nested object's class
     * loader is passed so its class resolves, and a null customConfig comes back as null.
     */
    protected AppConfig(Parcel in) {
        this.isNewView = in.readByte() != 0;
        this.isNewDetail = in.readByte() != 0;
        this.isDefaultPage = in.readByte() != 0;
        this.customConfig = in.readParcelable(AppConfigCustom.class.getClassLoader());
    }

    public boolean isNewView() {
        return isNewView;
    }

    public void setNewView(boolean newView) {
        isNewView = newView;
    }

    public boolean isNewDetail() {
        return isNewDetail;
    }

    public void setNewDetail(boolean newDetail) {
        isNewDetail = newDetail;
    }

    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    public void setDefaultPage(boolean defaultPage) {
        isDefaultPage = defaultPage;
    }

    public AppConfigCustom getCustomConfig() {
        return customConfig;
    }

    public void setCustomConfig(AppConfigCustom customConfig) {
        this.customConfig = customConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0, in the same order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (this.isNewView ? 1 : 0));
        dest.writeByte((byte) (this.isNewDetail ? 1 : 0));
        dest.writeByte((byte) (this.isDefaultPage ? 1 : 0));
        dest.writeParcelable(this.customConfig, flags);
    }

    /**
     * Android rebuilds instances through this public static CREATOR; newArray serves typed arrays
     * of the class.
     */
    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    public static class AppConfigCustom implements Parcelable {
        private String customType;
        private String viewUrl;

        public AppConfigCustom() {
        }

        /**
         * Reads the strings in the same order writeToParcel writes them; null strings survive the
         * round trip as null.
         */
        protected AppConfigCustom(Parcel in) {
            this.customType = in.readString();
            this.viewUrl = in.readString();
        }

        public String getCustomType() {
            return customType;
        }

        public void setCustomType(String customType) {
            this.customType = customType;
        }

        public String getViewUrl() {
            return viewUrl;
        }

        public void setViewUrl(String viewUrl) {
            this.viewUrl = viewUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.customType);
            dest.writeString(this.viewUrl);
        }

        public static final Creator<AppConfigCustom> CREATOR = new Creator<AppConfigCustom>() {
            public AppConfigCustom createFromParcel(Parcel source) {
                return new AppConfigCustom(source);
            }

            public AppConfigCustom[] newArray(int size) {
                return new AppConfigCustom[size];
            }
        };
    }
}
