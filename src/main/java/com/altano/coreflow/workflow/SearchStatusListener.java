/*
 * Closes the sub-table item search screen when the search view reports a status of false; a true
 * status is ignored.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.view.SearchSuperView;

public class SearchStatusListener implements SearchSuperView.OnStatusChangeListener {
    public final FlowSearchSlaveItemActivity activity;

    public SearchStatusListener(FlowSearchSlaveItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(boolean status) {
        if (!status) {
            activity.finish();
        }
    }
}
