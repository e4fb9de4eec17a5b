/*
 * Holds a node's key, title and chaoshi_status as strings. The Parcel constructor and
 * writeToParcel handle them as three strings in one shared order.
 */
package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node a flow row currently stands on; chaoshi_status is its timeout state.
 */
public class NodesEntity implements Parcelable {

    private String node_key;
    private String node_title;
    /**
     * Kept as raw text; this class does not interpret the value.
     */
    private String chaoshi_status;

    public NodesEntity() {
    }

    public String getNode_key() {
        return node_key;
    }

    public void setNode_key(String node_key) {
        this.node_key = node_key;
    }

    public String getNode_title() {
        return node_title;
    }

    public void setNode_title(String node_title) {
        this.node_title = node_title;
    }

    public String getChaoshi_status() {
        return chaoshi_status;
    }

    public void setChaoshi_status(String chaoshi_status) {
        this.chaoshi_status = chaoshi_status;
    }

    /**
     * Reads key, then title, then chaoshi_status. Changing this order without changing
     * writeToParcel swaps values between fields.
     */
    protected NodesEntity(Parcel in) {
        node_key = in.readString();
        node_title = in.readString();
        chaoshi_status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(node_key);
        dest.writeString(node_title);
        dest.writeString(chaoshi_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NodesEntity> CREATOR = new Creator<NodesEntity>() {
        @Override
        public NodesEntity createFromParcel(Parcel in) {
            return new NodesEntity(in);
        }

        @Override
        public NodesEntity[] newArray(int size) {
            return new NodesEntity[size];
        }
    };
}
