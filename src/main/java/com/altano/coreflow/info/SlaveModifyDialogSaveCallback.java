/*
 * Runs after an identifier check passes in the slave modify dialog; the error list is not read. It
 * passes to FlowRequestApi.l the entity and slave ids, the slave item id, the workflow, instance
 * and node ids, the item's fields and an empty string. It delivers the result on the main thread
 * to a SlaveModifyDialogCallback, which receives the dialog activity twice along with the owner's
 * needNextEdit flag.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SlaveModifyDialogSaveCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final SlaveModifyDialogSubmitCallback owner;

    public SlaveModifyDialogSaveCallback(SlaveModifyDialogSubmitCallback slaveModifyDialogSubmitCallback) {
        this.owner = slaveModifyDialogSubmitCallback;
    }

    @Override
    public void checkSuccess(List<String> unqiueError) {
        FlowRequestApi.l(
                owner.activity.mainAppInfo.getEntId(),
                owner.activity.slave.slaveId,
                owner.activity.slaveItem.id,
                owner.activity.node.workflow_id,
                owner.activity.node.instance_id,
                owner.activity.node.node_id,
                owner.activity.slaveItem.fields,
                ""
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SlaveModifyDialogCallback(owner.activity, owner.activity, owner.needNextEdit));
    }
}
