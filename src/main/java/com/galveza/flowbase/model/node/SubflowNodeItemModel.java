package com.galveza.flowbase.model.node;

import com.galveza.flowbase.model.slave.SlaveItemField;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub-flow instance shown under a sub-flow node, with the field values of its card.
 */
public class SubflowNodeItemModel {

    private List<SlaveItemField> itemFieldList = new ArrayList<>();

    public List<SlaveItemField> getItemFieldList() {
        return itemFieldList;
    }

    public void setItemFieldList(List<SlaveItemField> itemFieldList) {
        this.itemFieldList = itemFieldList;
    }
}
