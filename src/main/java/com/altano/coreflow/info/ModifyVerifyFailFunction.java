/*
 * Rx step that takes a NodeVerifyFail, shows its verify-failure toast and emits false as the
 * verification result.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class ModifyVerifyFailFunction implements Function<Object, Boolean> {

    public ModifyVerifyFailFunction(Object submitTask) {
    }

    @Override
    public Boolean apply(Object o) {
        NodeVerifyFail verifyFail = (NodeVerifyFail) o;
        FlowNodeViewUtil.showVerifyFailToast(verifyFail);
        return Boolean.FALSE;
    }
}
