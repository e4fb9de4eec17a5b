package com.galveza.export.fileimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limits of a file or picture selection, passed to the chooser pages as the extra "param".
 * A value of 0 or less means no limit.
 */
public class FileSelectorParam implements Parcelable {

    private int maxNum;
    private long maxFileSize;

    private FileSelectorParam(Builder builder) {
        this.maxNum = builder.maxNum;
        this.maxFileSize = builder.maxFileSize;
    }

    protected FileSelectorParam(Parcel in) {
        maxNum = in.readInt();
        maxFileSize = in.readLong();
    }

    /**
     * Most files (or pictures) that may be picked.
     */
    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Largest size of one file in bytes.
     */
    public long getMaxFileSize() {
        return maxFileSize;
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

    public static class Builder {
        private int maxNum;
        private long maxFileSize;

        public Builder setMaxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public FileSelectorParam build() {
            return new FileSelectorParam(this);
        }
    }
}
