/*
 * Starts the activity's verify and modify step on every click of the view it is attached to.
 */
package com.altano.coreflow.info;

import android.view.View;

public class SlaveDetailClickListener implements View.OnClickListener {
    public final InfoSlaveDetailActivity activity;

    public SlaveDetailClickListener(InfoSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyAndModify();
    }
}
