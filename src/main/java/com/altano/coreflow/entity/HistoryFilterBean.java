/*
 * Describes one filter rule of the history list and travels between the activity and the filter
 * fragments as a Parcelable. HistoryActivity.loadHistory turns a rule into request conditions:
 * field, type and symbol name the condition, and the rule counts as active only when value,
 * startTime or endTime is non-empty. clone gives fragments a copy they can edit without touching
 * the activity's rule, except for the shared Option objects.
 */
package com.altano.coreflow.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.List;

/**
 * A filter of the history list: type of filter, title, chosen value or date range, symbol, and the
 * options offered.
 */
public class HistoryFilterBean implements Parcelable, Cloneable {

    private String title;
    private String type;
    /**
     * Sent as the condition's field key; HistoryActivity passes it through even when null.
     */
    private String field;
    private String value;
    private String symbol;
    /**
     * startTime and endTime are strings passed through unparsed; either one alone makes the rule
     * active.
     */
    private String startTime;
    private String endTime;
    private List<FlowCustomClass.Option> options;

    /** A copy to edit: the option list is copied too, the options themselves are shared. */
    @Override
    public Object clone() {
        try {
            // super.clone copies every field by reference; the strings are immutable, so only the
            // list needs its own copy below.
            HistoryFilterBean copy = (HistoryFilterBean) super.clone();
            // Adding or removing options on the copy leaves the original list unchanged; a null
            // list stays null.
            copy.options = options == null ? null : new java.util.ArrayList<>(options);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public HistoryFilterBean() {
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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<FlowCustomClass.Option> getOptions() {
        return options;
    }

    public void setOptions(List<FlowCustomClass.Option> options) {
        this.options = options;
    }

    protected HistoryFilterBean(Parcel in) {
        title = in.readString();
        type = in.readString();
        field = in.readString();
        value = in.readString();
        symbol = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        // Reads what writeList wrote, resolving Option classes through its own class loader; a
        // list written as null reads back as null.
        options = in.readArrayList(FlowCustomClass.Option.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(field);
        dest.writeString(value);
        dest.writeString(symbol);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // writeList marshals each element through Parcel's generic value writing, so an element of
        // a type Parcel cannot write fails at run time.
        dest.writeList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryFilterBean> CREATOR = new Creator<HistoryFilterBean>() {
        @Override
        public HistoryFilterBean createFromParcel(Parcel in) {
            return new HistoryFilterBean(in);
        }

        @Override
        public HistoryFilterBean[] newArray(int size) {
            return new HistoryFilterBean[size];
        }
    };
}
