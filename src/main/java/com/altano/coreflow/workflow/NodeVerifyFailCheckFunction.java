/*
 * Shows a toast for a node verification failure and maps it to false, so downstream steps see the
 * check as failed.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class NodeVerifyFailCheckFunction implements Function<NodeVerifyFail, Boolean>{

  public NodeVerifyFailCheckFunction(Object errorHandler) {
  }

  @Override
  public Boolean apply(NodeVerifyFail nodeVerifyFail) {
    FlowNodeViewUtil.showVerifyFailToast(nodeVerifyFail);
    return false;
  }
}
