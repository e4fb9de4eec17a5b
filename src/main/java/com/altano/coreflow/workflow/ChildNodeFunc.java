/*
 * Routes a [flag, node] array: a true flag sends the node to the activity's verified submit, and a
 * false flag passes the array through unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 描述: 节点转换成提交信息
 */
public class ChildNodeFunc implements Function {
    public final FlowChildDetailActivity activity;

    public ChildNodeFunc(FlowChildDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object data) {
        Object[] params = (Object[]) data;
        // params[0] must be a Boolean and params[1] a FlowNode. On false the whole array is
        // re-emitted, so downstream still receives it.
        return ((boolean) params[0]) ? activity.submitWithVerify((FlowNode) params[1]) : Observable.just(params);
    }
}
