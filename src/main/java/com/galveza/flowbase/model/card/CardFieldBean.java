package com.galveza.flowbase.model.card;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of selectable card fields (one table), shown as an expandable group.
 */
public class CardFieldBean {

    private String name;
    private List<CardFieldSelectBean> child = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CardFieldSelectBean> getChild() {
        return child;
    }

    public void setChild(List<CardFieldSelectBean> child) {
        this.child = child;
    }
}
