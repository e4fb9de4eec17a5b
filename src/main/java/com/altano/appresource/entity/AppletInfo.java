/*
 * Carries one applet's record through Android parcels. The Parcel constructor and writeToParcel
 * move the fields in one fixed order, with the collection flag as a byte and the managers as a
 * typed list of nested AppletManager parcelables. CREATOR rebuilds instances from a parcel, and
 * the getters and setters serve JSON mapping. AppletManager repeats the same pattern for a
 * manager's name, avatar and user id.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a business H5 applet: where it lives, how it is shown and who manages it. Field
 * names follow the server JSON (and ZendaFenAppletInfo, which is converted to this by JSON).
 */
public class AppletInfo implements Parcelable {

    private String entName;
    private String iconName;
    private String entId;
    private String packageVersionCode;
    private String saasEntName;
    private String description;
    /**
     * Primitive, so it defaults to false when never set and cannot be null, unlike the string
     * fields.
     */
    private boolean collection;
    private String help;
    private String appType;
    private String appId;
    private String name;
    private String iconColor;
    private String sysName;
    /**
     * Null until set or read from a parcel; getManagers returns it as it is.
     */
    private List<AppletManager> managers;

    public AppletInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel keeps no field names, so moving or
     * adding a field on only one side shifts every later value into the wrong field.
     */
    protected AppletInfo(Parcel in) {
        entName = in.readString();
        iconName = in.readString();
        entId = in.readString();
        packageVersionCode = in.readString();
        saasEntName = in.readString();
        description = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for the flag.
        collection = in.readByte() != 0;
        help = in.readString();
        appType = in.readString();
        appId = in.readString();
        name = in.readString();
        iconColor = in.readString();
        sysName = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        managers = in.createTypedArrayList(AppletManager.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entName);
        dest.writeString(iconName);
        dest.writeString(entId);
        dest.writeString(packageVersionCode);
        dest.writeString(saasEntName);
        dest.writeString(description);
        dest.writeByte((byte) (collection ? 1 : 0));
        dest.writeString(help);
        dest.writeString(appType);
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(iconColor);
        dest.writeString(sysName);
        // Each manager is written through its own writeToParcel, so AppletManager's field order is
        // part of this parcel's layout too.
        dest.writeTypedList(managers);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable: Android finds this static field by name to rebuild an AppletInfo
     * from a parcel or to size an array of them.
     */
    public static final Creator<AppletInfo> CREATOR = new Creator<AppletInfo>() {
        @Override
        public AppletInfo createFromParcel(Parcel in) {
            return new AppletInfo(in);
        }

        @Override
        public AppletInfo[] newArray(int size) {
            return new AppletInfo[size];
        }
    };

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getPackageVersionCode() {
        return packageVersionCode;
    }

    public void setPackageVersionCode(String packageVersionCode) {
        this.packageVersionCode = packageVersionCode;
    }

    public String getSaasEntName() {
        return saasEntName;
    }

    public void setSaasEntName(String saasEntName) {
        this.saasEntName = saasEntName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCollection() {
        return collection;
    }

    /**
     * Returns the same field as isCollection under a get-prefixed name.
     */
    public boolean getCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public List<AppletManager> getManagers() {
        return managers;
    }

    public void setManagers(List<AppletManager> managers) {
        this.managers = managers;
    }

    /**
     * One manager of the applet.
     */
    public static class AppletManager implements Parcelable {

        private String realName;
        private String avatar;
        private String userId;

        public AppletManager() {
        }

        /**
         * Reads realName, avatar and userId in the order writeToParcel below writes them.
         */
        protected AppletManager(Parcel in) {
            realName = in.readString();
            avatar = in.readString();
            userId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(realName);
            dest.writeString(avatar);
            dest.writeString(userId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each manager.
         */
        public static final Creator<AppletManager> CREATOR = new Creator<AppletManager>() {
            @Override
            public AppletManager createFromParcel(Parcel in) {
                return new AppletManager(in);
            }

            @Override
            public AppletManager[] newArray(int size) {
                return new AppletManager[size];
            }
        };

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
