package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;

/**
 * Metadata of a number field: its default, the allowed range (JSON) and whether the value is also
 * shown in Chinese capitals (number_upper 1).
 */
public class NumberMode extends MetaDataMode {

    @JSONField(name = "default")
    private DefaultBean defaultX;
    private String range;
    private int number_upper;

    public DefaultBean getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultBean defaultX) {
        this.defaultX = defaultX;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getNumber_upper() {
        return number_upper;
    }

    public void setNumber_upper(int number_upper) {
        this.number_upper = number_upper;
    }
}
