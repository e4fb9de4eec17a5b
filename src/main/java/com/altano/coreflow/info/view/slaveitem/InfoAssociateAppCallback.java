/*
 * Callback for deleting an associated-app item. It always hides the progress indicator, and only
 * on success does it tell the change listener that this item was deleted.
 */
package com.altano.coreflow.info.view.slaveitem;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class InfoAssociateAppCallback extends AyResponseCallback<String> {

    public final InfoAssociateAppItemView itemView;

    public InfoAssociateAppCallback(InfoAssociateAppItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onSuccess(String response) {
        itemView.activity.hideProgress();
        itemView.slaveItemChangeListener.onItemDeleted(itemView.slaveItem);
    }

    @Override
    public void onFail(ApiException err) {
        itemView.activity.hideProgress();
    }
}
