/*
 * Holds one list-filter condition so that it can be passed between Android components as a
 * Parcelable and copied for editing with clone. writeToParcel writes every field in one fixed
 * order, and the Parcel constructor reads them back in that same order. The nested ValueX carries
 * its min/max pair the same way. clone gives the copy its own ValueX, while every other reference
 * stays shared with the original.
 */
package com.galveza.flowbase.model.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.field.Schema;

/**
 * One condition of a list filter: field of table, compared by symbol ("like", "equal", a date
 * scope, ...) with value, or with the range valueX for numbers and dates. type is the field type,
 * schemType "system" for the built-in filters; schema the field's definition.
 */
public class FilterRule implements Parcelable, Cloneable {

    private String table;
    private String field;
    private String title;
    private String type;
    /**
     * Starts as empty text rather than null, but a rule read from a parcel gets back whatever was
     * written, which may be null.
     */
    private String schemType = "";
    private String symbol;
    private String value;
    /**
     * Starts as an empty range, so a new rule never returns null from getValueX. setValueX(null)
     * or a parcel holding null can still make it null, and clone then keeps it null.
     */
    private ValueX valueX = new ValueX();
    private Schema schema;

    public FilterRule() {
    }

    /**
     * Leaves title and schema null, keeps schemType empty and keeps valueX as an empty range.
     */
    public FilterRule(String table, String field, String type, String value, String symbol) {
        this.table = table;
        this.field = field;
        this.type = type;
        this.value = value;
        this.symbol = symbol;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method without the other shifts every later value.
     */
    protected FilterRule(Parcel in) {
        table = in.readString();
        field = in.readString();
        title = in.readString();
        type = in.readString();
        schemType = in.readString();
        symbol = in.readString();
        value = in.readString();
        // readParcelable needs the class loader to find ValueX's CREATOR, and Schema is read the
        // same way.
        valueX = in.readParcelable(ValueX.class.getClassLoader());
        schema = in.readParcelable(Schema.class.getClassLoader());
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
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

    public String getSchemType() {
        return schemType;
    }

    public void setSchemType(String schemType) {
        this.schemType = schemType;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ValueX getValueX() {
        return valueX;
    }

    public void setValueX(ValueX valueX) {
        this.valueX = valueX;
    }

    public Schema getSchema() {
        return schema;
    }

    public void setSchema(Schema schema) {
        this.schema = schema;
    }

    /**
     * A copy that can be edited without changing this rule; the range is copied too, the schema
     * is shared.
     */
    @Override
    public FilterRule clone() {
        FilterRule rule;
        try {
            rule = (FilterRule) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so it is turned into an
            // error instead of being declared.
            throw new AssertionError(e);
        }
        // super.clone copies only references. Without a new ValueX, changing min or max on the
        // copy would also change this rule.
        if (valueX != null) {
            rule.valueX = new ValueX();
            rule.valueX.setMin(valueX.getMin());
            rule.valueX.setMax(valueX.getMax());
        }
        return rule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(table);
        dest.writeString(field);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(schemType);
        dest.writeString(symbol);
        dest.writeString(value);
        // A null valueX or schema is written as null and read back as null.
        dest.writeParcelable(valueX, flags);
        dest.writeParcelable(schema, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the rule holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this field, and readParcelable and typed-list reads find the class
     * through it.
     */
    public static final Creator<FilterRule> CREATOR = new Creator<FilterRule>() {
        @Override
        public FilterRule createFromParcel(Parcel in) {
            return new FilterRule(in);
        }

        @Override
        public FilterRule[] newArray(int size) {
            return new FilterRule[size];
        }
    };

    /**
     * A range condition (numbers, dates); an empty bound is open.
     */
    public static class ValueX implements Parcelable {
        private String min;
        private String max;

        public ValueX() {
        }

        /**
         * Reads min, then max, which is the order writeToParcel writes them.
         */
        protected ValueX(Parcel in) {
            min = in.readString();
            max = in.readString();
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(min);
            dest.writeString(max);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ValueX> CREATOR = new Creator<ValueX>() {
            @Override
            public ValueX createFromParcel(Parcel in) {
                return new ValueX(in);
            }

            @Override
            public ValueX[] newArray(int size) {
                return new ValueX[size];
            }
        };
    }
}
