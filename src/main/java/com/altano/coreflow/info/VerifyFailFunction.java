/*
 * Shows the toast for a NodeVerifyFail and emits false, turning the failed check into a plain
 * Boolean result.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class VerifyFailFunction implements Function<Object, Boolean> {

    public VerifyFailFunction(DetailVerifyMapper detailVerifyMapper) {
    }

    @Override
    public Boolean apply(Object o) {
        NodeVerifyFail verifyFail = (NodeVerifyFail) o;
        FlowNodeViewUtil.showVerifyFailToast(verifyFail);
        return Boolean.FALSE;
    }
}
