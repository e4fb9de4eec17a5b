package com.altano.coreflow.info.model;

/**
 * An action of the label menu (type: 1..4, e.g. rename, delete) and its name.
 */
public class InfoLabelOperateModel {

    private int type;
    private String name;

    public InfoLabelOperateModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
