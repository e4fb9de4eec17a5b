/*
 * Listener for the node selection dialog. It keeps the list of ids and the FlowDetailCallback it
 * was built with.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.view.NodeSelectDialog;

import java.util.List;

/**
 * 节点选择事件监听器
 */
public class ItemClickHandler implements NodeSelectDialog.OnNodeSelectListener {

    public final List list;

    public final FlowDetailCallback parent;

    /**
     * The workNodeView argument goes into parent and ids goes into list.
     */
    public ItemClickHandler(FlowDetailCallback workNodeView, List ids) {
        this.parent = workNodeView;
        list = ids;
    }
}
