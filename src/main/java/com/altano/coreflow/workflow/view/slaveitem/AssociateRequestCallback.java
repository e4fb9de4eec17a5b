/*
 * Handles the reply to the associate request sent when a linked record is removed. Either outcome
 * hides the owning activity's progress, and success also reports this view's item as deleted to
 * the change listener.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class AssociateRequestCallback extends AyResponseCallback<String> {
    public final FlowAssociateAppItemView view;

    public AssociateRequestCallback(FlowAssociateAppItemView owner) {
        this.view = owner;
    }

    @Override
    public void onSuccess(String s) {
        view.activity.hideProgress();

        view.slaveItemChangeListener.onItemDeleted(view.slaveItem);
    }

    @Override
    public void onFail(ApiException e) {
        view.activity.hideProgress();
    }
}
