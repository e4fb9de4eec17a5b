/*
 * Shows a toast for a node verification failure and maps it to {false, node}. This is the array
 * shape DetailFetchFunction and NodeFieldFetchFunction read, where a false slot 0 skips the
 * identifier query.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

public class NodeVerifyFailWrapFunction implements Function<NodeVerifyFail, Object[]> {


  private final FlowNode node;

  public NodeVerifyFailWrapFunction(Object errorHandler, FlowNode node) {
    this.node = node;
  }

  @Override
  public Object[] apply(NodeVerifyFail nodeVerifyFail) {
    FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
    return new Object[]{
        false, node
    };
  }
}
