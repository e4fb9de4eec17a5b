package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import p.a.j0.o_2;

public class ModifyVerifyFailFunction implements o_2<Object, Boolean> {

    public ModifyVerifyFailFunction(InfoSlaveModifyDialogActivity.SubmitTask submitTask) {
    }

    @Override
    public Boolean apply(Object o) {
        // The input must be a NodeVerifyFail. The toast is shown and the result is always false,
        // whatever the failure holds.
        NodeVerifyFail verifyFail = (NodeVerifyFail) o;
        FlowNodeViewUtil.showVerifyFailToast(verifyFail);
        return Boolean.FALSE;
    }
}
