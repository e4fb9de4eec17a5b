/*
 * Carries one seal record: a record id, a display name, a device MAC and two counts kept as
 * strings. Being Parcelable lets it travel in Bundles and Intent extras, as SealStampFragment and
 * SealCheckCallback do with it. Writing and both reading paths use the same field order.
 */
package com.galveza.sealmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SealBean implements Parcelable {

    private String recordId;
    private String name;
    private String mac;
    private String normalTimes;
    private String duringTimes;

    public String getDuringTimes() {
        return duringTimes;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getNormalTimes() {
        return normalTimes;
    }

    public String getRecordId() {
        return recordId;
    }

    public void readFromParcel(Parcel parcel) {
        this.recordId = parcel.readString();
        this.name = parcel.readString();
        this.mac = parcel.readString();
        this.normalTimes = parcel.readString();
        this.duringTimes = parcel.readString();
    }

    public void setDuringTimes(String duringTimes) {
        this.duringTimes = duringTimes;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        if (name.contains("#@")){
            this.name = name.split("#@")[0];
        }else {
            this.name = name;
        }

    }

    public void setNormalTimes(String normalTimes) {
        this.normalTimes = normalTimes;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order recordId, name, mac, normalTimes, duringTimes must match the reads in the
     * Parcel constructor and in readFromParcel, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.recordId);
        parcel.writeString(this.name);
        parcel.writeString(this.mac);
        parcel.writeString(this.normalTimes);
        parcel.writeString(this.duringTimes);
    }

    public static final Creator<SealBean> CREATOR = new Creator<SealBean>() {
        @Override
        public SealBean createFromParcel(Parcel parcel) {
            return new SealBean(parcel);
        }

        @Override
        public SealBean[] newArray(int i) {
            return new SealBean[i];
        }
    };

    /**
     * Assigns name directly, so a name read from a Parcel does not go through the "#@" trimming in
     * setName.
     */
    public SealBean(Parcel parcel) {
        this.recordId = parcel.readString();
        this.name = parcel.readString();
        this.mac = parcel.readString();
        this.normalTimes = parcel.readString();
        this.duringTimes = parcel.readString();
    }

    public SealBean() {

    }
}
