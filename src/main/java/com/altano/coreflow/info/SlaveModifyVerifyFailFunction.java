package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class SlaveModifyVerifyFailFunction implements Function {
    public SlaveModifyVerifyFailFunction(Object modifyActivityHelper) {
    }

    /**
     * Shows the verification failure toast and maps the input to false.
     */
    @Override
    public Object apply(Object o) {
        NodeVerifyFail fail = (NodeVerifyFail) o;
        FlowNodeViewUtil.showVerifyFailToast(fail);
        return false;
    }
}
