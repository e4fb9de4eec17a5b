package com.galveza.flowbase.model.colorvalue;

/**
 * A colour rule of a form ("formColor"): when the value of field on table matches value by
 * symbol, the field is drawn with color as background and font_color as text colour. The same
 * class also carries a field's current value when a rule is looked up.
 */
public class ColorValue {

    private String table;
    private String field;
    private String type;
    private String value;
    private String symbol;
    private String color;
    private String font_color;

    public ColorValue() {
    }

    public ColorValue(String table, String field, String type, String value) {
        this.table = table;
        this.field = field;
        this.type = type;
        this.value = value;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }
}
