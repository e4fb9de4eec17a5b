/*
 * Master-detail slave table description, bound from JSON through fastjson field names and passed
 * between Android components as a Parcelable that carries its field list.
 */
package com.altano.coreflow.workflow.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

public class FlowSlave implements Parcelable {

    @JSONField(name = "slave_id")
    public String slaveId;

    @JSONField(name = "master_id")
    public String masterId;

    @JSONField(name = "slave_name")
    public String slaveName;

    @JSONField(name = "slave_key_column")
    public String slaveKeyColumn;

    @JSONField(name = "slave_item_fields")
    public List<Field> list;

    /**
     * Reads in the exact order writeToParcel writes: four strings, then the typed Field list;
     * changing either order alone corrupts the result.
     */
    protected FlowSlave(Parcel in) {
        slaveId = in.readString();
        masterId = in.readString();
        slaveName = in.readString();
        slaveKeyColumn = in.readString();
        list = in.createTypedArrayList(Field.CREATOR);
    }

    /**
     * The list is written with writeTypedList, so the reader must rebuild it with Field.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slaveId);
        dest.writeString(masterId);
        dest.writeString(slaveName);
        dest.writeString(slaveKeyColumn);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FlowSlave> CREATOR = new Parcelable.Creator<FlowSlave>() {
        @Override
        public FlowSlave createFromParcel(Parcel in) {
            return new FlowSlave(in);
        }

        @Override
        public FlowSlave[] newArray(int size) {
            return new FlowSlave[size];
        }
    };

    /**
     * No-arg constructor used for creating instances directly.
     */
    public FlowSlave() {

    }
}
