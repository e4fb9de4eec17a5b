/*
 * Holds the decoded metadata of an attachment field: the list of offered button names, two integer
 * switches (is_preview and sign), three signature settings as strings, and a list of
 * AttachDatasourceConfig entries naming where files may come from. It extends MetaDataMode and
 * adds only plain getters and setters. Nothing here validates or fills in defaults, so each list
 * is null unless set.
 */
package com.galveza.flowbase.model.field.metadata;

import java.util.List;

/**
 * Metadata of an attachment field: the buttons offered (support), preview and camera-only (sign)
 * switches, signature settings and the datasource apps files may be picked from.
 */
public class AttachmentMode extends MetaDataMode {

    private List<String> support;
    /**
     * Stored as an int rather than a boolean. A new instance starts at 0 for both this switch and
     * sign.
     */
    private int is_preview;
    private int sign;
    private String autograph;
    private String autograph_number;
    private String autograph_way;
    private List<AttachDatasourceConfig> data_source;

    public List<String> getSupport() {
        return support;
    }

    public void setSupport(List<String> support) {
        this.support = support;
    }

    public int getIs_preview() {
        return is_preview;
    }

    public void setIs_preview(int is_preview) {
        this.is_preview = is_preview;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getAutograph_number() {
        return autograph_number;
    }

    public void setAutograph_number(String autograph_number) {
        this.autograph_number = autograph_number;
    }

    public String getAutograph_way() {
        return autograph_way;
    }

    public void setAutograph_way(String autograph_way) {
        this.autograph_way = autograph_way;
    }

    public List<AttachDatasourceConfig> getData_source() {
        return data_source;
    }

    public void setData_source(List<AttachDatasourceConfig> data_source) {
        this.data_source = data_source;
    }
}
