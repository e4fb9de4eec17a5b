/*
 * Carries update details (a version string, a description, a download URL, a file name and a force
 * flag) as a Parcelable so it can travel in an Android Bundle or Intent. writeToParcel and the
 * Parcel constructor must agree on field order and encoding, and CREATOR is the entry point the
 * platform uses to rebuild instances.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本信息
 */

public class VersionInfo implements Parcelable{

    private String apkvision;
    private String apkdescirption;
    private String apkurl;
    private String apkfilename;
    private boolean forceUpdate;

    public String getApkdescirption() {
        return apkdescirption;
    }

    public String getApkfilename() {
        return apkfilename;
    }

    public String getApkurl() {
        return apkurl;
    }

    public String getApkvision() {
        return apkvision;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setApkdescirption(String apkdescirption) {
        this.apkdescirption = apkdescirption;
    }

    public void setApkfilename(String apkfilename) {
        this.apkfilename = apkfilename;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public void setApkvision(String apkvision) {
        this.apkvision = apkvision;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apkvision);
        dest.writeString(this.apkdescirption);
        dest.writeString(this.apkurl);
        dest.writeString(this.apkfilename);
        // Parcel has no plain boolean slot here, so the flag is written as 1 or 0.
        dest.writeInt(this.forceUpdate?1:0);
    }


    public VersionInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Swapping two lines on either
     * side would silently place, say, the URL into the description field.
     */
    public VersionInfo(Parcel in) {
        this.apkvision = in.readString();
        this.apkdescirption = in.readString();
        this.apkurl = in.readString();
        this.apkfilename = in.readString();
        // Any nonzero value reads back as true, so 1 gives true and 0 gives false.
        this.forceUpdate = in.readInt()==0?false:true;
    }

    /**
     * Must be public, static, final and named CREATOR, because Android looks it up by that name
     * when unparceling.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when reading
            // typed arrays.
            return new VersionInfo[size];
        }
    };
}
