package com.galveza.flowbase.model.node;

/**
 * Node type values sent by the server ("type" of a next node, "nodeType" of a node, history type).
 */
public class NodeType {

    /** A node that starts a sub-flow in another app. */
    public static final String SUB_FLOW = "subflow";

    private NodeType() {
    }
}
