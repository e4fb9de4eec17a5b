/*
 * Holds a version string and an account-hosting flag, and sends them through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same order, version first and then the
 * flag as one byte.
 */
package com.galveza.component_ayprivate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class QPaasConfig implements Parcelable {

    public QPaasConfig(Parcel in) {
        version = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        accountHosting = in.readByte() != 0;
    }

    /**
     * Leaves version null and accountHosting false until the setters are called.
     */
    public QPaasConfig() {

    }

    public static final Creator<QPaasConfig> CREATOR = new Creator<QPaasConfig>() {
        @Override
        public QPaasConfig createFromParcel(Parcel in) {
            return new QPaasConfig(in);
        }

        @Override
        public QPaasConfig[] newArray(int size) {
            return new QPaasConfig[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public boolean isAccountHosting() {
        return accountHosting;
    }

    public void setAccountHosting(boolean accountHosting) {
        this.accountHosting = accountHosting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String version;

    // true 开启托管, false 非托管模式
    private boolean accountHosting;

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(version);
        // The boolean is stored as a single byte, so it takes up exactly one byte slot in the
        // parcel.
        dest.writeByte((byte) (accountHosting ? 1 : 0));
    }


}
