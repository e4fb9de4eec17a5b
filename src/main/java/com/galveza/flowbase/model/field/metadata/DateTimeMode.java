package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;

/**
 * Metadata of a date/time field: its default, the allowed range (JSON) and date_limit ("equal"
 * allows only the day itself).
 */
public class DateTimeMode extends MetaDataMode {

    @JSONField(name = "default")
    private DefaultBean defaultX;
    private String range;
    private String date_limit;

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

    public String getDate_limit() {
        return date_limit;
    }

    public void setDate_limit(String date_limit) {
        this.date_limit = date_limit;
    }
}
