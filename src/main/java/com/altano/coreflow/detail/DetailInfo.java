/*
 * Carries a form's record identity between pages as a Parcelable: six string ids plus a
 * table-id-to-record-id map. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor. The map is
 * kept non-null: it starts empty, and both the Parcel constructor and setRecordIds swap a null for
 * a new empty map, so getRecordId and putRecordId use it without checks.
 */
package com.altano.coreflow.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Which record a form shows, kept in the form's MMKV store under "detail" and handed to its
 * sub-pages: space, app and its type, record (instance), current node, the sub-table being edited,
 * and the record ids per table (main and sub-tables).
 */
public class DetailInfo implements Parcelable {

    private String entId;
    private String appId;
    private String appType;
    private String instanceId;
    private String nodeId;
    private String slaveId;
    /**
     * Never null after construction or setRecordIds; getRecordIds returns this same map, so
     * callers that change it change this object's state.
     */
    private Map<String, String> recordIds = new HashMap<>();

    public DetailInfo() {
    }

    @SuppressWarnings("unchecked")
    protected DetailInfo(Parcel in) {
        entId = in.readString();
        appId = in.readString();
        appType = in.readString();
        instanceId = in.readString();
        nodeId = in.readString();
        slaveId = in.readString();
        // readHashMap returns a raw map, which is why the constructor suppresses unchecked
        // warnings; a null map written by writeMap reads back as null and is replaced just below.
        recordIds = in.readHashMap(getClass().getClassLoader());
        if (recordIds == null) {
            recordIds = new HashMap<>();
        }
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public Map<String, String> getRecordIds() {
        return recordIds;
    }

    public void setRecordIds(Map<String, String> recordIds) {
        // A caller's map is kept, not copied, so later changes the caller makes to it show through
        // here.
        this.recordIds = recordIds == null ? new HashMap<String, String>() : recordIds;
    }

    /** The record id of a table, or null. */
    public String getRecordId(String tableId) {
        // Returns null both for an unknown table and for a table stored with a null id.
        return recordIds.get(tableId);
    }

    public void putRecordId(String tableId, String recordId) {
        // A second call for the same table replaces the earlier id.
        recordIds.put(tableId, recordId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor; a new field has to go
        // at the same position in both, or every later field is read into the wrong slot.
        dest.writeString(entId);
        dest.writeString(appId);
        dest.writeString(appType);
        dest.writeString(instanceId);
        dest.writeString(nodeId);
        dest.writeString(slaveId);
        dest.writeMap(recordIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetailInfo> CREATOR = new Creator<DetailInfo>() {
        @Override
        public DetailInfo createFromParcel(Parcel in) {
            return new DetailInfo(in);
        }

        @Override
        public DetailInfo[] newArray(int size) {
            return new DetailInfo[size];
        }
    };
}
