/*
 * Turns a verification array into a pass/fail array for the next step. Element 0 of the input is
 * the pass flag and element 1 the message text.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

public class FlowNodeVerifyToastMapper implements Function<Object[], Object[]> {

    public final FlowNode node;

    public FlowNodeVerifyToastMapper(SlaveCollectFunc slaveCollectFunc, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object[] apply(Object[] verifyResult) {
        // A failure with an empty message is still treated as a pass and yields {true, node}. Only
        // a failure that carries text shows a warning toast and yields {false}.
        if (!(boolean) verifyResult[0] && !TextUtils.isEmpty((String) verifyResult[1])) {
            ToastUtil.getInstance().showToast((String) verifyResult[1], ToastUtil.TOAST_TYPE.WARNING);
            return new Object[] {false};
        }
        return new Object[] {true, node};
    }
}
