/*
 * Combines a node list and a string by returning the string unchanged; neither the list nor the
 * activity plays any part.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.model.FlowNode;

import java.util.List;

import io.reactivex.functions.BiFunction;

public class ListStringFunction implements BiFunction<List<FlowNode>, String, String> {

  public ListStringFunction(FlowChildDetailActivity activity) {
  }

  @Override
  public String apply(List<FlowNode> nodes, String value) {
    return value;
  }
}
