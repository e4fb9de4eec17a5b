/*
 * Shows a toast for a failed node verification and maps it to FALSE, so that later steps receive a
 * Boolean.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class VerifyFailHandler implements Function {
    public VerifyFailHandler(Object function) {
    }

    @Override
    public Object apply(Object obj) {
        FlowNodeViewUtil.showVerifyFailToast((NodeVerifyFail) obj);
        return Boolean.FALSE;
    }
}
