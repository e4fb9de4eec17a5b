/*
 * Describes one form field as sent by the server: identity, title, type, the table it belongs to,
 * and several settings held as raw JSON strings for later decoding. It is Parcelable so a field's
 * definition can be handed to another screen. The Parcel constructor reads twelve values in
 * exactly the order writeToParcel writes them: defaultMapFields is read as a string list and
 * formIndex as an int at the end. Setters accept any value, including null, and no getter parses
 * or validates anything.
 */
package com.galveza.flowbase.model.field;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of one form field: its id, title, type and the table it belongs to. metadata,
 * expression_fields and relationSearchFields are kept as the server's JSON text and decoded where
 * they are used (SchemaUtil, MetaDataMode).
 */
public class Schema implements Parcelable {

    private String id;
    private String title;
    private String type;
    private String belongs;
    private String metadata;
    private String datasource;
    private String expression_fields;
    private String relationSearchFields;
    /**
     * Initialised empty so callers can iterate without a null check. A parcelled copy holds
     * whatever writeStringList stored, which is null if this member was set to null.
     */
    private List<String> defaultMapFields = new ArrayList<>();
    private String systemTime;
    private String unique;
    /** Position on the form; -1 when the field is not placed on the form. */
    private int formIndex = -1;

    public Schema() {
    }

    protected Schema(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        belongs = in.readString();
        metadata = in.readString();
        datasource = in.readString();
        expression_fields = in.readString();
        relationSearchFields = in.readString();
        // Reads the list back as a new ArrayList, so the copy does not share the sender's list
        // object.
        defaultMapFields = in.createStringArrayList();
        systemTime = in.readString();
        unique = in.readString();
        // A parcelled Schema keeps formIndex as it was written. The -1 default applies only to
        // instances made with the no-argument constructor that never get setFormIndex.
        formIndex = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public String getExpression_fields() {
        return expression_fields;
    }

    public void setExpression_fields(String expression_fields) {
        this.expression_fields = expression_fields;
    }

    public String getRelationSearchFields() {
        return relationSearchFields;
    }

    public void setRelationSearchFields(String relationSearchFields) {
        this.relationSearchFields = relationSearchFields;
    }

    public List<String> getDefaultMapFields() {
        return defaultMapFields;
    }

    public void setDefaultMapFields(List<String> defaultMapFields) {
        this.defaultMapFields = defaultMapFields;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public int getFormIndex() {
        return formIndex;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(belongs);
        dest.writeString(metadata);
        dest.writeString(datasource);
        dest.writeString(expression_fields);
        dest.writeString(relationSearchFields);
        // The list sits between relationSearchFields and systemTime. The constructor's
        // createStringArrayList must stay at the same position, or every later read shifts.
        dest.writeStringList(defaultMapFields);
        dest.writeString(systemTime);
        dest.writeString(unique);
        // Written last, so the int read at the end of the constructor receives it. A value of -1
        // survives the trip unchanged.
        dest.writeInt(formIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Schema> CREATOR = new Creator<Schema>() {
        @Override
        public Schema createFromParcel(Parcel in) {
            return new Schema(in);
        }

        @Override
        public Schema[] newArray(int size) {
            return new Schema[size];
        }
    };
}
