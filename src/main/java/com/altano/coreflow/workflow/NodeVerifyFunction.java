/*
 * Turns a verification reply [passed, message] into the shape later steps expect: [false] after a
 * warning toast, or [true, node] for the node given to the constructor.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.functions.Function;

public class NodeVerifyFunction implements Function<Object[], Object[]> {

    public final FlowNode node;

    public NodeVerifyFunction(ChildNodeSlaveMapper owner, FlowNode node) {
        this.node = node;
    }

    @Override
    public Object[] apply(Object[] o) {
        Object[] data = o;
        Object[] newData = new Object[1];
        // A failed check whose message is null or empty takes the else branch and still yields
        // [true, node].
        if (!(boolean) data[0] && !TextUtils.isEmpty((String) data[1])) {
            ToastUtil.getInstance().showToast((String) data[1], ToastUtil.TOAST_TYPE.WARNING);
            newData[0] = false;
        } else {
            newData = new Object[2];
            newData[0] = true;
            newData[1] = node;
        }
        return newData;
    }
}
