package com.altano.coreflow.workflow.core.models;

import com.altano.coreflow.workflow.model.FlowNode;

/**
 * A node shown in a flow's node list, and whether it is expanded (a node starts expanded).
 */
public class FlowNodeModel {

    private FlowNode node;
    private String nodeVersion;
    private boolean expand = true;

    public FlowNode getNode() {
        return node;
    }

    public void setNode(FlowNode node) {
        this.node = node;
    }

    public String getNodeVersion() {
        return nodeVersion;
    }

    public void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
