/*
 * Reloads the search list after an operation ends. Requests with function ids 1, 2 or 10, and any
 * removal, call loadDelayed on the search activity.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;

public class InfoSearchListListener extends InfoOperateHandler {

    public final InfoSearchListActivity searchActivity;

    public InfoSearchListListener(InfoSearchListActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onRequestDone(int functionId) {
        if (functionId == 1 ||
                functionId == 2 ||
                functionId == 10) {
            // The reload is skipped while the binding's recyclerView is null.
            if (searchActivity.binding.recyclerView != null) {
                searchActivity.loadDelayed();
            }
        }
    }

    @Override
    public void onRemoved() {
        if (searchActivity.binding.recyclerView != null) {
            searchActivity.loadDelayed();
        }
    }


}
