package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;

import com.altano.coreflow.cache.TempCache;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

/**
 * Writes the result of editing one slave item back into the pager.
 */
public class SlaveDetailResultCallback implements RxResultCallback {
    public final FlowSlaveDetailActivity activity;

    public SlaveDetailResultCallback(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RxResultInfo rxResultInfo) {
        // The edited item arrives through TempCache.obj, not the Intent, and replaces the page
        // currently shown.
        if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            SlaveItem item = (SlaveItem) TempCache.obj;
            activity.slaveItems.set(activity.binding.viewPager.getCurrentItem(), item);
            this.activity.pagerAdapter.notifyDataSetChanged();
            FlowSlaveDetailActivity.setHasModified(this.activity, true);
            Intent intent = rxResultInfo.getData();
            // If modifyNext is true, the pager moves to the next item, or stays put when
            // findNextEditableIndex returns -1. If false, it goes Back. If the extra is absent, neither
            // happens.
            if (intent != null && intent.hasExtra("modifyNext")) {
                if (intent.getBooleanExtra("modifyNext", false)) {
                    int nextPosition = activity.findNextEditableIndex();
                    if (nextPosition != -1) {
                        activity.binding.viewPager.setCurrentItem(nextPosition);
                        FlowSlaveDetailActivity.updateEditButton(activity);
                        return;
                    }
                    return;
                }
                this.activity.Back();
            }
        } else if (rxResultInfo.getResultCode() == 1000) {
            this.activity.setResult(1000);
            this.activity.finish();
        }
    }
}
