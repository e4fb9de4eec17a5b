/*
 * Exposes a single flow Node through one getter.
 */
package com.altano.coreflow.inter;

import com.galveza.flowbase.model.node.Node;

/**
 * 流程节点信息
 */

public interface NodeProvider {
    Node getNode();
}
