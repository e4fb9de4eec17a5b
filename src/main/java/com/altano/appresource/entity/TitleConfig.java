/*
 * Describes a title bar and carries it through Intents, Bundles and Java serialization, since both
 * the outer class and LayoutConfig implement Parcelable and Serializable. The Parcel path writes
 * the title and then the left and right lists with writeTypedList, and the Parcel constructor
 * reads them back in that same order through LayoutConfig.CREATOR, so the two sides must change
 * together. The list getters replace a null field with an empty list and keep it, so readers may
 * iterate or add directly.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A title bar as the server (or a preset of TitleConfigUtil) describes it: the title and the
 * left and right groups of actions. MainTitleBar turns it into a TitleBarConfig.
 */
public class TitleConfig implements Parcelable, Serializable {

    private String title;
    private List<LayoutConfig> left_head;
    private List<LayoutConfig> right_head;

    public TitleConfig() {
    }

    /**
     * Lists passed here are kept by reference, not copied, so later changes by the caller show in
     * the bar, and null is allowed and becomes an empty list on first get.
     */
    public TitleConfig(String title, List<LayoutConfig> left_head, List<LayoutConfig> right_head) {
        this.title = title;
        this.left_head = left_head;
        this.right_head = right_head;
    }

    protected TitleConfig(Parcel in) {
        title = in.readString();
        // createTypedArrayList turns a null list written by writeTypedList back into null, which
        // the getters then replace with an empty list.
        left_head = in.createTypedArrayList(LayoutConfig.CREATOR);
        right_head = in.createTypedArrayList(LayoutConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(left_head);
        dest.writeTypedList(right_head);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitleConfig> CREATOR = new Creator<TitleConfig>() {
        @Override
        public TitleConfig createFromParcel(Parcel in) {
            return new TitleConfig(in);
        }

        @Override
        public TitleConfig[] newArray(int size) {
            return new TitleConfig[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Never null. */
    public List<LayoutConfig> getLeft_head() {
        // The new list is stored in the field, so items added to the returned list become part of
        // this config.
        if (left_head == null) {
            left_head = new ArrayList<>();
        }
        return left_head;
    }

    public void setLeft_head(List<LayoutConfig> left_head) {
        this.left_head = left_head;
    }

    /** Never null. */
    public List<LayoutConfig> getRight_head() {
        if (right_head == null) {
            right_head = new ArrayList<>();
        }
        return right_head;
    }

    public void setRight_head(List<LayoutConfig> right_head) {
        this.right_head = right_head;
    }

    /**
     * One slot of the bar. Type "single" shows options[0]; "multiple" opens a menu of all options;
     * "web" is a back button that follows the web page history.
     */
    public static class LayoutConfig implements Parcelable, Serializable {

        private String type;
        private List<String> options;

        public LayoutConfig() {
        }

        public LayoutConfig(String type, List<String> options) {
            this.type = type;
            this.options = options;
        }

        protected LayoutConfig(Parcel in) {
            type = in.readString();
            // Order must match writeToParcel: the type first, then the options.
            options = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeStringList(options);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LayoutConfig> CREATOR = new Creator<LayoutConfig>() {
            @Override
            public LayoutConfig createFromParcel(Parcel in) {
                return new LayoutConfig(in);
            }

            @Override
            public LayoutConfig[] newArray(int size) {
                return new LayoutConfig[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /** Never null. */
        public List<String> getOptions() {
            // A "single" slot with no options still yields an empty list here, so reading
            // options[0] needs a size check first.
            if (options == null) {
                options = new ArrayList<>();
            }
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }
    }
}
