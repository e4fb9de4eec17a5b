package com.galveza.flowbase.model.field.metadata.def;

/**
 * The default value config of a field ("default" in its metadata): type says how value (or
 * defaultvalue) is meant, e.g. "datetime", "tsweek", "customer", "field".
 */
public class DefaultBean {

    private String type;
    private String value;
    private String defaultvalue;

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

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }
}
