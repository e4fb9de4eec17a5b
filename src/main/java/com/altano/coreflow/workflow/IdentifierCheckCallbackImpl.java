/*
 * Continues the flow once the identifier dialog reports success, reaching the flow detail screen
 * through the owner chain.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdentifierCheckCallbackImpl implements IdentifierCheckUtil.CheckIdentifierCallback {

    public final IdentifierFailFilter owner;

    public IdentifierCheckCallbackImpl(IdentifierFailFilter owner) {
        this.owner = owner;
    }

    @Override
    public void checkSuccess(List<String> ids) {
        // With enabled set, the node is reloaded on the screen; otherwise it is saved at once with
        // the confirmed ids, and FlowSubmitCallback handles the result on the main thread.
        if (owner.owner.enabled){
            FlowDetailActivity.reloadNode(owner.owner.activity, owner.node );
        }else {
            FlowDetailActivity parent = owner.owner.activity;
            FlowRequestApi.submitNode(parent.entId, parent.realHandler, owner.node, "save",
                    ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowSubmitCallback(parent, parent, null ));
        }
    }

}
