package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;

/**
 * Metadata of a text field; defaultX is its "default" config, richtext 1 for an HTML field.
 */
public class TextMode extends MetaDataMode {

    @JSONField(name = "default")
    private DefaultBean defaultX;
    /** 1 for a rich-text (HTML) field. */
    private int richtext;

    public DefaultBean getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultBean defaultX) {
        this.defaultX = defaultX;
    }

    public int getRichtext() {
        return richtext;
    }

    public void setRichtext(int richtext) {
        this.richtext = richtext;
    }
}
