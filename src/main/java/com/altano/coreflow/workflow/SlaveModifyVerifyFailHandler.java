/*
 * Shows the verify failure toast for a NodeVerifyFail item and maps it to false, so the step emits
 * a plain negative result.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class SlaveModifyVerifyFailHandler implements Function {

    public SlaveModifyVerifyFailHandler(Object owner) {
    }

    @Override
    public Object apply(Object o) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) o);
        return false;
    }
}
