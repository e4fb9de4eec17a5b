/*
 * Runs after the identifier check passes. It sends the edited slave row to the server with the
 * node's workflow, instance and node ids and the extra params, then passes the reply on the main
 * thread to SlaveModifyResultCallback.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SlaveModifyCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final DialogProgressOwner callbackHolder;

    public SlaveModifyCheckCallback(DialogProgressOwner callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void checkSuccess(List<String> ids) {
        FlowSlaveModifyDialogActivity activity = callbackHolder.activity;
        // The holder's needBanner flag becomes needNextEdit, which the result callback puts into
        // the Intent returned to the caller.
        boolean needNextEdit = callbackHolder.needBanner;

        FlowRequestApi
                .modifySlaveItem(activity.entIdProvider.getEntId(), activity.slaveItem, activity.node.workflow_id,
                        activity.node.instance_id, activity.node.node_id, activity.extraParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SlaveModifyResultCallback(activity, activity, needNextEdit));
    }
}
