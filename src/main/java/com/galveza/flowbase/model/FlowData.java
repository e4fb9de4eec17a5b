/*
 * Models one row of a workflow list and lets it travel between Android components as a Parcelable.
 * Every scalar value is kept as a raw string with a plain getter and setter, and nothing here
 * parses or checks it. Colours sit in string-to-string maps. Nodes, the user's steps, four button
 * lists and urges are lists of their own Parcelable types. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order, and CREATOR rebuilds an instance from that
 * stream, so any new field must be written and read at the same position on both sides.
 */
package com.galveza.flowbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.Operate;

import java.util.List;
import java.util.Map;

/**
 * One row of a workflow list ("jobs"/"data"), as the server sends it. The *_column/_field names
 * are the field ids picked for the card, the *_value ones their values; key_column is the title.
 */
public class FlowData implements Parcelable {

    /**
     * Identifiers of the row's workflow, its instance and sc_id, stored as given; this class never
     * compares or parses them.
     */
    private String workflow_id;
    private String instance_id;
    private String sc_id;
    /**
     * type and status are free strings; this class checks no set of allowed values.
     */
    private String type;
    private String status;
    private String real_handler;
    private String commissionedUserName;
    private String backInfo;
    /**
     * created_at keeps whatever date text it was given; no format is enforced or parsed here.
     */
    private String created_at;
    private String created_by_id;
    private String handler_id;
    /**
     * key_column holds a field id and key_column_value its value; unlike the list, second and
     * third columns, it has no matching _title companion.
     */
    private String key_column;
    private String key_column_value;
    /**
     * list_field, second_column and third_column each come as a triple: the field id, its _title
     * text and its _value text.
     */
    private String list_field;
    private String list_field_title;
    private String list_field_value;
    private String second_column;
    private String second_column_title;
    private String second_column_value;
    private String third_column;
    private String third_column_title;
    private String third_column_value;
    /**
     * Single values with no field id beside them: an image value, portal title and content, and a
     * sub-app list value, which is also held as one string here.
     */
    private String image_column_value;
    private String portal_title_value;
    private String portal_content_value;
    private String subapp_list_value;
    /**
     * Board settings come as id/value pairs (key, match and first field), as do the calendar
     * match, first and second fields below.
     */
    private String board_key_field;
    private String board_key_field_value;
    private String board_match_field;
    private String board_match_field_value;
    private String board_first_field;
    private String board_first_field_value;
    private String calendar_match_field;
    private String calendar_match_field_value;
    private String calendar_first_field;
    private String calendar_first_field_value;
    private String calendar_second_field;
    private String calendar_second_field_value;
    /**
     * Start, end and current calendar dates are plain strings; no parsing or comparison happens in
     * this class.
     */
    private String calendar_start_date;
    private String calendar_end_date;
    private String calendar_current_date;
    /**
     * The colour maps are held by reference, and the getters return that same map, so changing it
     * changes this row. After a parcel round trip each map comes back as a HashMap, or as null if
     * it was null.
     */
    private Map<String, String> file_colormap;
    private Map<String, String> font_colormap;
    /** colours as sent, keyed "table_field"; see FlowUtil.setFieldColor */
    private Map<String, String> field_color;
    private Map<String, String> font_color;
    /**
     * nodes, my_steps and the button lists stay null until set, so a reader must check for null as
     * well as for an empty list.
     */
    private List<NodesEntity> nodes;
    private List<MyStepsEntity> my_steps;
    /**
     * The four Operate lists are separate and each is parcelled on its own. An Operate placed in
     * two lists is written twice and comes back as two distinct objects.
     */
    private List<Operate> access_button;
    private List<Operate> appcard_button;
    private List<Operate> data_button;
    private List<Operate> opration;
    /**
     * urge is a public field with no getter or setter, so it is read and written directly; it is
     * still parcelled, as the last entry.
     */
    public List<Urge> urge;

    /**
     * Leaves every field null; the object is then filled through its setters or rebuilt from a
     * Parcel.
     */
    public FlowData() {
    }

    public String getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(String workflow_id) {
        this.workflow_id = workflow_id;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReal_handler() {
        return real_handler;
    }

    public void setReal_handler(String real_handler) {
        this.real_handler = real_handler;
    }

    public String getCommissionedUserName() {
        return commissionedUserName;
    }

    public void setCommissionedUserName(String commissionedUserName) {
        this.commissionedUserName = commissionedUserName;
    }

    public String getBackInfo() {
        return backInfo;
    }

    public void setBackInfo(String backInfo) {
        this.backInfo = backInfo;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(String created_by_id) {
        this.created_by_id = created_by_id;
    }

    public String getHandler_id() {
        return handler_id;
    }

    public void setHandler_id(String handler_id) {
        this.handler_id = handler_id;
    }

    public String getKey_column() {
        return key_column;
    }

    public void setKey_column(String key_column) {
        this.key_column = key_column;
    }

    public String getKey_column_value() {
        return key_column_value;
    }

    public void setKey_column_value(String key_column_value) {
        this.key_column_value = key_column_value;
    }

    public String getList_field() {
        return list_field;
    }

    public void setList_field(String list_field) {
        this.list_field = list_field;
    }

    public String getList_field_title() {
        return list_field_title;
    }

    public void setList_field_title(String list_field_title) {
        this.list_field_title = list_field_title;
    }

    public String getList_field_value() {
        return list_field_value;
    }

    public void setList_field_value(String list_field_value) {
        this.list_field_value = list_field_value;
    }

    public String getSecond_column() {
        return second_column;
    }

    public void setSecond_column(String second_column) {
        this.second_column = second_column;
    }

    public String getSecond_column_title() {
        return second_column_title;
    }

    public void setSecond_column_title(String second_column_title) {
        this.second_column_title = second_column_title;
    }

    public String getSecond_column_value() {
        return second_column_value;
    }

    public void setSecond_column_value(String second_column_value) {
        this.second_column_value = second_column_value;
    }

    public String getThird_column() {
        return third_column;
    }

    public void setThird_column(String third_column) {
        this.third_column = third_column;
    }

    public String getThird_column_title() {
        return third_column_title;
    }

    public void setThird_column_title(String third_column_title) {
        this.third_column_title = third_column_title;
    }

    public String getThird_column_value() {
        return third_column_value;
    }

    public void setThird_column_value(String third_column_value) {
        this.third_column_value = third_column_value;
    }

    public String getImage_column_value() {
        return image_column_value;
    }

    public void setImage_column_value(String image_column_value) {
        this.image_column_value = image_column_value;
    }

    public String getPortal_title_value() {
        return portal_title_value;
    }

    public void setPortal_title_value(String portal_title_value) {
        this.portal_title_value = portal_title_value;
    }

    public String getPortal_content_value() {
        return portal_content_value;
    }

    public void setPortal_content_value(String portal_content_value) {
        this.portal_content_value = portal_content_value;
    }

    public String getSubapp_list_value() {
        return subapp_list_value;
    }

    public void setSubapp_list_value(String subapp_list_value) {
        this.subapp_list_value = subapp_list_value;
    }

    public String getBoard_key_field() {
        return board_key_field;
    }

    public void setBoard_key_field(String board_key_field) {
        this.board_key_field = board_key_field;
    }

    public String getBoard_key_field_value() {
        return board_key_field_value;
    }

    public void setBoard_key_field_value(String board_key_field_value) {
        this.board_key_field_value = board_key_field_value;
    }

    public String getBoard_match_field() {
        return board_match_field;
    }

    public void setBoard_match_field(String board_match_field) {
        this.board_match_field = board_match_field;
    }

    public String getBoard_match_field_value() {
        return board_match_field_value;
    }

    public void setBoard_match_field_value(String board_match_field_value) {
        this.board_match_field_value = board_match_field_value;
    }

    public String getBoard_first_field() {
        return board_first_field;
    }

    public void setBoard_first_field(String board_first_field) {
        this.board_first_field = board_first_field;
    }

    public String getBoard_first_field_value() {
        return board_first_field_value;
    }

    public void setBoard_first_field_value(String board_first_field_value) {
        this.board_first_field_value = board_first_field_value;
    }

    public String getCalendar_match_field() {
        return calendar_match_field;
    }

    public void setCalendar_match_field(String calendar_match_field) {
        this.calendar_match_field = calendar_match_field;
    }

    public String getCalendar_match_field_value() {
        return calendar_match_field_value;
    }

    public void setCalendar_match_field_value(String calendar_match_field_value) {
        this.calendar_match_field_value = calendar_match_field_value;
    }

    public String getCalendar_first_field() {
        return calendar_first_field;
    }

    public void setCalendar_first_field(String calendar_first_field) {
        this.calendar_first_field = calendar_first_field;
    }

    public String getCalendar_first_field_value() {
        return calendar_first_field_value;
    }

    public void setCalendar_first_field_value(String calendar_first_field_value) {
        this.calendar_first_field_value = calendar_first_field_value;
    }

    public String getCalendar_second_field() {
        return calendar_second_field;
    }

    public void setCalendar_second_field(String calendar_second_field) {
        this.calendar_second_field = calendar_second_field;
    }

    public String getCalendar_second_field_value() {
        return calendar_second_field_value;
    }

    public void setCalendar_second_field_value(String calendar_second_field_value) {
        this.calendar_second_field_value = calendar_second_field_value;
    }

    public String getCalendar_start_date() {
        return calendar_start_date;
    }

    public void setCalendar_start_date(String calendar_start_date) {
        this.calendar_start_date = calendar_start_date;
    }

    public String getCalendar_end_date() {
        return calendar_end_date;
    }

    public void setCalendar_end_date(String calendar_end_date) {
        this.calendar_end_date = calendar_end_date;
    }

    public String getCalendar_current_date() {
        return calendar_current_date;
    }

    public void setCalendar_current_date(String calendar_current_date) {
        this.calendar_current_date = calendar_current_date;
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

    public Map<String, String> getField_color() {
        return field_color;
    }

    public void setField_color(Map<String, String> field_color) {
        this.field_color = field_color;
    }

    public Map<String, String> getFont_color() {
        return font_color;
    }

    public void setFont_color(Map<String, String> font_color) {
        this.font_color = font_color;
    }

    /**
     * Like the other list getters, this returns the stored list itself, which may be null, not a
     * copy.
     */
    public List<NodesEntity> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesEntity> nodes) {
        this.nodes = nodes;
    }

    public List<MyStepsEntity> getMy_steps() {
        return my_steps;
    }

    public void setMy_steps(List<MyStepsEntity> my_steps) {
        this.my_steps = my_steps;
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

    public List<Operate> getOpration() {
        return opration;
    }

    public void setOpration(List<Operate> opration) {
        this.opration = opration;
    }

    /**
     * Rebuilds a row by reading in exactly the order writeToParcel wrote: 41 strings, then 4 maps,
     * then 7 typed lists. Reading one item out of order shifts every later read, so values land in
     * the wrong fields or the read fails.
     */
    protected FlowData(Parcel in) {
        // readString returns null where a null was written, so unset strings stay null rather than
        // becoming empty.
        workflow_id = in.readString();
        instance_id = in.readString();
        sc_id = in.readString();
        type = in.readString();
        status = in.readString();
        real_handler = in.readString();
        commissionedUserName = in.readString();
        backInfo = in.readString();
        created_at = in.readString();
        created_by_id = in.readString();
        handler_id = in.readString();
        key_column = in.readString();
        key_column_value = in.readString();
        list_field = in.readString();
        list_field_title = in.readString();
        list_field_value = in.readString();
        second_column = in.readString();
        second_column_title = in.readString();
        second_column_value = in.readString();
        third_column = in.readString();
        third_column_title = in.readString();
        third_column_value = in.readString();
        image_column_value = in.readString();
        portal_title_value = in.readString();
        portal_content_value = in.readString();
        subapp_list_value = in.readString();
        board_key_field = in.readString();
        board_key_field_value = in.readString();
        board_match_field = in.readString();
        board_match_field_value = in.readString();
        board_first_field = in.readString();
        board_first_field_value = in.readString();
        calendar_match_field = in.readString();
        calendar_match_field_value = in.readString();
        calendar_first_field = in.readString();
        calendar_first_field_value = in.readString();
        calendar_second_field = in.readString();
        calendar_second_field_value = in.readString();
        calendar_start_date = in.readString();
        calendar_end_date = in.readString();
        calendar_current_date = in.readString();
        // readHashMap fills a new HashMap using this class's loader. The unchecked cast to
        // Map<String, String> holds because writeMap stored String keys and values.
        file_colormap = in.readHashMap(getClass().getClassLoader());
        font_colormap = in.readHashMap(getClass().getClassLoader());
        field_color = in.readHashMap(getClass().getClassLoader());
        font_color = in.readHashMap(getClass().getClassLoader());
        // createTypedArrayList returns null for a list written as null, and otherwise builds an
        // ArrayList with each type's CREATOR, so null and empty lists stay distinct.
        nodes = in.createTypedArrayList(NodesEntity.CREATOR);
        my_steps = in.createTypedArrayList(MyStepsEntity.CREATOR);
        access_button = in.createTypedArrayList(Operate.CREATOR);
        appcard_button = in.createTypedArrayList(Operate.CREATOR);
        data_button = in.createTypedArrayList(Operate.CREATOR);
        opration = in.createTypedArrayList(Operate.CREATOR);
        // urge is read last because writeToParcel writes it last.
        urge = in.createTypedArrayList(Urge.CREATOR);
    }

    /**
     * Writes the row in the fixed order the Parcel constructor reads it. flags is not passed on
     * anywhere in this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workflow_id);
        dest.writeString(instance_id);
        dest.writeString(sc_id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(real_handler);
        dest.writeString(commissionedUserName);
        dest.writeString(backInfo);
        dest.writeString(created_at);
        dest.writeString(created_by_id);
        dest.writeString(handler_id);
        dest.writeString(key_column);
        dest.writeString(key_column_value);
        dest.writeString(list_field);
        dest.writeString(list_field_title);
        dest.writeString(list_field_value);
        dest.writeString(second_column);
        dest.writeString(second_column_title);
        dest.writeString(second_column_value);
        dest.writeString(third_column);
        dest.writeString(third_column_title);
        dest.writeString(third_column_value);
        dest.writeString(image_column_value);
        dest.writeString(portal_title_value);
        dest.writeString(portal_content_value);
        dest.writeString(subapp_list_value);
        dest.writeString(board_key_field);
        dest.writeString(board_key_field_value);
        dest.writeString(board_match_field);
        dest.writeString(board_match_field_value);
        dest.writeString(board_first_field);
        dest.writeString(board_first_field_value);
        dest.writeString(calendar_match_field);
        dest.writeString(calendar_match_field_value);
        dest.writeString(calendar_first_field);
        dest.writeString(calendar_first_field_value);
        dest.writeString(calendar_second_field);
        dest.writeString(calendar_second_field_value);
        dest.writeString(calendar_start_date);
        dest.writeString(calendar_end_date);
        dest.writeString(calendar_current_date);
        // writeMap stores the map's size and then each key and value. A null map is written as a
        // marker that readHashMap turns back into null.
        dest.writeMap(file_colormap);
        dest.writeMap(font_colormap);
        dest.writeMap(field_color);
        dest.writeMap(font_color);
        // writeTypedList writes the list size and then each element through its own writeToParcel,
        // without class names, which is why the read side needs the matching CREATOR.
        dest.writeTypedList(nodes);
        dest.writeTypedList(my_steps);
        dest.writeTypedList(access_button);
        dest.writeTypedList(appcard_button);
        dest.writeTypedList(data_button);
        dest.writeTypedList(opration);
        // urge is written even though it has no accessors; it stays last so that it matches the
        // read side.
        dest.writeTypedList(urge);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this static field by name to turn a Parcel back into a FlowData. newArray
     * supplies typed arrays when several rows are unparcelled at once.
     */
    public static final Creator<FlowData> CREATOR = new Creator<FlowData>() {
        @Override
        public FlowData createFromParcel(Parcel in) {
            return new FlowData(in);
        }

        @Override
        public FlowData[] newArray(int size) {
            return new FlowData[size];
        }
    };
}
