/*
 * Turns a ChoiceDialog item click into a super-admin rollback by storing the chosen node's key on
 * the owner's presenter and then sending the rollback request.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.entity.RollbackNode;
import com.altano.coreflow.view.dialog.ChoiceDialog;

public class DialogCallbackAdapter implements ChoiceDialog.ClickCallback {

    public final OptionListCallback callback;

    public DialogCallbackAdapter(OptionListCallback owner) {
        this.callback = owner;
    }

    /** The picked node is where the super-admin rollback goes. */
    @Override
    public void onItemClick(ChoiceDialog dialog, int position, Object item) {
        // The item must be a RollbackNode, and requestSuperRollback reads rollbackId, so this
        // assignment has to come first.
        callback.presenter.rollbackId = ((RollbackNode) item).getKey();
        FlowOperateHandler.requestSuperRollback(callback.presenter);
    }

}
