/*
 * Pairs a department's id and name with its IM group and moves all three through Android parcels.
 * The group travels as a fastjson string: writeToParcel serialises it, or writes null when there
 * is no group, and the Parcel constructor parses it back. The restored group is therefore a new
 * object built from that JSON.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.galveza.db.entity.AyGroup;

/**
 * A department's chat group: the department and the IM group that belongs to it.
 */
public class DptGroup implements Parcelable {

    private String departmentId;
    private String departmentName;
    private AyGroup group;

    public DptGroup() {
    }

    protected DptGroup(Parcel in) {
        departmentId = in.readString();
        departmentName = in.readString();
        // A null string here means no group was written, so parsing is skipped and the field stays
        // null.
        String groupJson = in.readString();
        group = groupJson == null ? null : JSON.parseObject(groupJson, AyGroup.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        // Written last, so it must also be read last, after the two department strings.
        dest.writeString(group == null ? null : JSON.toJSONString(group));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DptGroup> CREATOR = new Creator<DptGroup>() {
        @Override
        public DptGroup createFromParcel(Parcel in) {
            return new DptGroup(in);
        }

        @Override
        public DptGroup[] newArray(int size) {
            return new DptGroup[size];
        }
    };

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public AyGroup getGroup() {
        return group;
    }

    public void setGroup(AyGroup group) {
        this.group = group;
    }
}
