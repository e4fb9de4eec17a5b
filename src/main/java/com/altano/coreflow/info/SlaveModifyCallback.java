/*
 * Handles the server reply to saving a slave item edited in InfoSlaveModifyActivity. On failure it
 * hides progress, then shows a prohibited-submit dialog for code 1006 and a toast for any other
 * code. On success it copies the edited fields into the cached SlaveItem, puts it back into
 * SlaveCache, sets RESULT_OK and finishes the activity.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.flowbase.model.slave.SlaveItem;

public class SlaveModifyCallback extends AyResponseCallback<String> {

    public final InfoSlaveModifyActivity activity;
    /**
     * When true, the result Intent carries a modifyNext extra taken from the activity's own flag;
     * when false, no extra is sent.
     */
    public final boolean modifyNext;

    public SlaveModifyCallback(InfoSlaveModifyActivity activity, boolean modifyNext) {
        this.activity = activity;
        this.modifyNext = modifyNext;
    }

    @Override
    public void onFail(ApiException e) {
        activity.hideProgress();

        boolean isLimit = e.code == 1006;
        if (isLimit) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            activity.showToast(e.message);
        }
    }

    @Override
    public void onSuccess(String data) {
        // The item must already be in SlaveCache under slaveItemId, or the next line throws a
        // NullPointerException.
        SlaveItem slaveItem = SlaveCache.getInstance().getSlaveItem(activity.slaveItemId);
        slaveItem.fields = activity.slaveItem.fields;
        if (modifyNext) {
            // For example, activity.modifyNext true shows submit_s and returns modifyNext=true;
            // false shows slave_modify_f and returns modifyNext=false.
            if (activity.modifyNext) {
                activity.showToast(activity.getString(R.string.submit_s));
                SlaveCache.getInstance().slaveItemMap.put(activity.slaveItemId, slaveItem);
                Intent result = new Intent();
                result.putExtra("modifyNext", true);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                activity.showToast(R.string.slave_modify_f);
                SlaveCache.getInstance().slaveItemMap.put(activity.slaveItemId, slaveItem);
                Intent result = new Intent();
                result.putExtra("modifyNext", false);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        } else {
            activity.showToast(activity.getString(R.string.submit_s));
            SlaveCache.getInstance().slaveItemMap.put(activity.slaveItemId, slaveItem);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
