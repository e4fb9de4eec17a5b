package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limits of a file or image pick, passed to the pickers under the "param" extra. A maximum of
 * 0 or less means no limit.
 */
public class FileSelectorParam implements Parcelable {

    private int maxNum;
    private long maxFileSize;

    public FileSelectorParam() {
    }

    public FileSelectorParam(int maxNum, long maxFileSize) {
        this.maxNum = maxNum;
        this.maxFileSize = maxFileSize;
    }

    protected FileSelectorParam(Parcel in) {
        maxNum = in.readInt();
        maxFileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxNum);
        dest.writeLong(maxFileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileSelectorParam> CREATOR = new Creator<FileSelectorParam>() {
        @Override
        public FileSelectorParam createFromParcel(Parcel in) {
            return new FileSelectorParam(in);
        }

        @Override
        public FileSelectorParam[] newArray(int size) {
            return new FileSelectorParam[size];
        }
    };

    /** The number of items that may be picked. */
    public int getMaxNum() {
        return maxNum;
    }

    /** The largest file size in bytes. */
    public long getMaxFileSize() {
        return maxFileSize;
    }
}
