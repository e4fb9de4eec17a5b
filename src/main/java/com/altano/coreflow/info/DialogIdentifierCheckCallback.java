/*
 * Reacts to a passed identifier check by refreshing the dialog activity reached through
 * holder.owner.activity, whatever contents changed.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

public class DialogIdentifierCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final DetailIdentifierCheckHandler holder;

    public DialogIdentifierCheckCallback(DetailIdentifierCheckHandler holder) {
        this.holder = holder;
    }

    @Override
    public void checkSuccess(List<String> changedContents) {
        InfoChildDetailDialogActivity.refreshData(holder.owner.activity);
    }
}
