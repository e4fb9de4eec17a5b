/*
 * Parcelable record of a slave id, a master id, a name, a key column and a list of Field items.
 * Its fastjson names map snake_case JSON keys onto the fields. The Parcel constructor reads the
 * four strings in the order writeToParcel writes them, and then the field list, so both methods
 * must change together.
 */
package com.altano.coreflow.workflow.model;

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

    public FlowSlave() {
    }

    public FlowSlave(Parcel in) {
        slaveId = in.readString();
        masterId = in.readString();
        slaveName = in.readString();
        slaveKeyColumn = in.readString();
        // Relies on Field.CREATOR to rebuild each item; a null list written by writeTypedList
        // comes back as null.
        list = in.createTypedArrayList(Field.CREATOR);
    }

    public static final Creator<FlowSlave> CREATOR = new Creator<FlowSlave>() {
        @Override
        public FlowSlave createFromParcel(Parcel in) {
            return new FlowSlave(in);
        }

        @Override
        public FlowSlave[] newArray(int size) {
            return new FlowSlave[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slaveId);
        dest.writeString(masterId);
        dest.writeString(slaveName);
        dest.writeString(slaveKeyColumn);
        dest.writeTypedList(list);
    }
}
