package com.altano.coreflow.workflow.inter;

import com.galveza.flowbase.model.node.Node;

/**
 * Loads the users of a node's next nodes again (after fields they depend on changed).
 */
public interface WorkflowCallback {

    void loadNextUsers(Node node);
}
