package com.altano.coreflow.info.model;

import java.util.List;

/**
 * An entry of the label menu: a label with its name and its second-level entries (null for none).
 */
public class LabelItemBean {

    private List<LabelItemBean> child;
    private InfoLabel label;
    private String name;

    public LabelItemBean(String name, InfoLabel label, List<LabelItemBean> child) {
        this.name = name;
        this.label = label;
        this.child = child;
    }

    public List<LabelItemBean> getChild() {
        return child;
    }

    public void setChild(List<LabelItemBean> child) {
        this.child = child;
    }

    public InfoLabel getLabel() {
        return label;
    }

    public void setLabel(InfoLabel label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
