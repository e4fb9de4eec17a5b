/*
 * Parcelable holder for three boolean page options and an optional nested custom config made of a
 * type string and a view URL string. writeToParcel writes the three flags as bytes, then the
 * nested config, and the Parcel constructor reads them back in that same order. A custom config of
 * null round-trips as null.
 */
package com.galveza.qy_portal.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Any field added here must be written and read in matching order in both writeToParcel and the
 * Parcel constructor.
 */
public class OpenAppConfig implements Parcelable {

    /**
     * 是否新视图
     */
    private boolean isNewView;

    /**
     * 是否新详情
     */
    private boolean isNewDetail;

    /**
     * 是否默认页
     */
    private boolean isDefaultPage;

    /**
     * 配置信息
     */
    private AppConfigCustom customConfig;

    public OpenAppConfig() {
    }

    /**
     * The read order must match writeToParcel byte for byte; any nonzero byte counts as true.
     */
    public OpenAppConfig(Parcel in) {
        isNewView = in.readByte() != 0;
        isNewDetail = in.readByte() != 0;
        isDefaultPage = in.readByte() != 0;
        // The nested class's loader is passed so the nested object can be recreated across process
        // boundaries.
        customConfig = in.readParcelable(AppConfigCustom.class.getClassLoader());
    }

    public static final Creator<OpenAppConfig> CREATOR = new Creator<OpenAppConfig>() {
        @Override
        public OpenAppConfig createFromParcel(Parcel in) {
            return new OpenAppConfig(in);
        }

        @Override
        public OpenAppConfig[] newArray(int size) {
            return new OpenAppConfig[size];
        }
    };

    public AppConfigCustom getCustomConfig() {
        return customConfig;
    }

    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    public boolean isNewDetail() {
        return isNewDetail;
    }

    public boolean isNewView() {
        return isNewView;
    }

    public void setCustomConfig(AppConfigCustom customConfig) {
        this.customConfig = customConfig;
    }

    public void setDefaultPage(boolean defaultPage) {
        isDefaultPage = defaultPage;
    }

    public void setNewDetail(boolean newDetail) {
        isNewDetail = newDetail;
    }

    public void setNewView(boolean newView) {
        isNewView = newView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 or 0, which the constructor tests against 0.
        dest.writeByte((byte) (isNewView ? 1 : 0));
        dest.writeByte((byte) (isNewDetail ? 1 : 0));
        dest.writeByte((byte) (isDefaultPage ? 1 : 0));
        // writeParcelable accepts null, so an OpenAppConfig without a custom config can still be
        // parceled.
        dest.writeParcelable(customConfig, flags);
    }

    /**
     * Nested config whose two strings are parceled in the fixed order customType, then viewUrl.
     */
    public static class AppConfigCustom implements Parcelable {

        /**
         * 视图类型
         */
        private String customType;

        /**
         * 视图地址
         */
        private String viewUrl;

        public AppConfigCustom() {
        }

        /**
         * Reads the strings in the order writeToParcel writes them; either one may be null.
         */
        public AppConfigCustom(Parcel in) {
            customType = in.readString();
            viewUrl = in.readString();
        }

        public static final Creator<AppConfigCustom> CREATOR = new Creator<AppConfigCustom>() {
            @Override
            public AppConfigCustom createFromParcel(Parcel in) {
                return new AppConfigCustom(in);
            }

            @Override
            public AppConfigCustom[] newArray(int size) {
                return new AppConfigCustom[size];
            }
        };

        public String getCustomType() {
            return customType;
        }

        public String getViewUrl() {
            return viewUrl;
        }

        public void setCustomType(String customType) {
            this.customType = customType;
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
            dest.writeString(customType);
            dest.writeString(viewUrl);
        }
    }
}
