/*
 * Shows a node verification failure as a toast and always maps it to false, so the chain treats
 * the check as failed; the constructor ignores its argument.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class SlaveNewVerifyMapper implements Function<NodeVerifyFail, Boolean> {
    public SlaveNewVerifyMapper(Object listener) {
    }

    @Override
    public Boolean apply(NodeVerifyFail verify) throws Exception {
        FlowNodeViewUtil.showVerifyFailToast(verify);
        return false;
    }
}
