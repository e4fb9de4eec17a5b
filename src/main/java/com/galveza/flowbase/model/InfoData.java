/*
 * Models one record of an info list and carries it between components as a Parcelable. Identity,
 * owner and date values are strings, two flags are booleans, colours are string maps, and the
 * available actions are four Operate lists. The Parcel constructor and writeToParcel cover only
 * those fields, in one shared order, so the raw record, card values and node are null in a rebuilt
 * instance until they are set again.
 */
package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.card.CardFieldValue;

import java.util.List;
import java.util.Map;

/**
 * One record of an info (data form) list. data is the raw record, fieldValueList the values shown
 * on its card and infoNode its fields; these three are filled after parsing and not parcelled.
 */
public class InfoData implements Parcelable {

    private String id;
    private String owner;
    private String last_modified;
    /**
     * is_watch and is_remind are kept as strings, not booleans; this class assigns no meaning to
     * their values.
     */
    private String is_watch;
    private String is_remind;
    private String image_column_value;
    private String calendar_current_date;
    /**
     * These primitive flags default to false when unset and are parcelled as single bytes.
     */
    private boolean access_linked;
    private boolean board_is_drag;
    private Map<String, String> file_colormap;
    private Map<String, String> font_colormap;
    /**
     * operate and the three button lists are separate Operate lists, each null until set and each
     * parcelled on its own.
     */
    private List<Operate> operate;
    private List<Operate> access_button;
    private List<Operate> appcard_button;
    private List<Operate> data_button;
    /**
     * A fastjson JSONObject held by reference, so edits made through getData change this record.
     */
    private JSONObject data;
    private List<CardFieldValue> fieldValueList;
    private InfoNode infoNode;

    public InfoData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getIs_watch() {
        return is_watch;
    }

    public void setIs_watch(String is_watch) {
        this.is_watch = is_watch;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
    }

    public String getImage_column_value() {
        return image_column_value;
    }

    public void setImage_column_value(String image_column_value) {
        this.image_column_value = image_column_value;
    }

    public String getCalendar_current_date() {
        return calendar_current_date;
    }

    public void setCalendar_current_date(String calendar_current_date) {
        this.calendar_current_date = calendar_current_date;
    }

    public boolean isAccess_linked() {
        return access_linked;
    }

    public void setAccess_linked(boolean access_linked) {
        this.access_linked = access_linked;
    }

    public boolean isBoard_is_drag() {
        return board_is_drag;
    }

    public void setBoard_is_drag(boolean board_is_drag) {
        this.board_is_drag = board_is_drag;
    }

    public Map<String, String> getFile_colormap() {
        return file_colormap;
    }

    public void setFile_colormap(Map<String, String> file_colormap) {
        this.file_colormap = file_colormap;
    }

    public Map<String, String> getFont_colormap() {
        return font_colormap;
    }

    public void setFont_colormap(Map<String, String> font_colormap) {
        this.font_colormap = font_colormap;
    }

    public List<Operate> getOperate() {
        return operate;
    }

    public void setOperate(List<Operate> operate) {
        this.operate = operate;
    }

    public List<Operate> getAccess_button() {
        return access_button;
    }

    public void setAccess_button(List<Operate> access_button) {
        this.access_button = access_button;
    }

    public List<Operate> getAppcard_button() {
        return appcard_button;
    }

    public void setAppcard_button(List<Operate> appcard_button) {
        this.appcard_button = appcard_button;
    }

    public List<Operate> getData_button() {
        return data_button;
    }

    public void setData_button(List<Operate> data_button) {
        this.data_button = data_button;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public List<CardFieldValue> getFieldValueList() {
        return fieldValueList;
    }

    public void setFieldValueList(List<CardFieldValue> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }

    public InfoNode getInfoNode() {
        return infoNode;
    }

    public void setInfoNode(InfoNode infoNode) {
        this.infoNode = infoNode;
    }

    /**
     * Reads in the order writeToParcel writes: seven strings, two flag bytes, two maps, then four
     * lists. data, fieldValueList and infoNode are not read, so they stay null here.
     */
    protected InfoData(Parcel in) {
        id = in.readString();
        owner = in.readString();
        last_modified = in.readString();
        is_watch = in.readString();
        is_remind = in.readString();
        image_column_value = in.readString();
        calendar_current_date = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        access_linked = in.readByte() != 0;
        board_is_drag = in.readByte() != 0;
        // The unchecked map cast holds because writeMap stored String keys and values; the result
        // is a HashMap, or null if null was written.
        file_colormap = in.readHashMap(getClass().getClassLoader());
        font_colormap = in.readHashMap(getClass().getClassLoader());
        operate = in.createTypedArrayList(Operate.CREATOR);
        access_button = in.createTypedArrayList(Operate.CREATOR);
        appcard_button = in.createTypedArrayList(Operate.CREATOR);
        data_button = in.createTypedArrayList(Operate.CREATOR);
    }

    /**
     * Keep this order in step with the Parcel constructor; adding a field to one side only shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(owner);
        dest.writeString(last_modified);
        dest.writeString(is_watch);
        dest.writeString(is_remind);
        dest.writeString(image_column_value);
        dest.writeString(calendar_current_date);
        dest.writeByte(access_linked ? (byte) 1 : (byte) 0);
        dest.writeByte(board_is_drag ? (byte) 1 : (byte) 0);
        dest.writeMap(file_colormap);
        dest.writeMap(font_colormap);
        dest.writeTypedList(operate);
        dest.writeTypedList(access_button);
        dest.writeTypedList(appcard_button);
        dest.writeTypedList(data_button);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name when it reads an InfoData back from a Parcel.
     */
    public static final Creator<InfoData> CREATOR = new Creator<InfoData>() {
        @Override
        public InfoData createFromParcel(Parcel in) {
            return new InfoData(in);
        }

        @Override
        public InfoData[] newArray(int size) {
            return new InfoData[size];
        }
    };
}
