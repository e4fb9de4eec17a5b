/*
 * Closes the slave modify dialog after the save request. Error code 1006 shows the
 * prohibited-submit dialog and other errors show a toast. Success returns needNextEdit and the
 * edited row's position to the caller with RESULT_OK.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class SlaveModifyResultCallback extends AyResponseCallback {
    public final FlowSlaveModifyDialogActivity activity;
    public final boolean needNextEdit;

    public SlaveModifyResultCallback(FlowSlaveModifyDialogActivity activity, ProgressDialogCallBack callBack, boolean needNextEdit) {
        super(callBack);
        this.activity = activity;
        this.needNextEdit = needNextEdit;
    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
            return;
        }

        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object obj) {
        String entId = (String) obj;
        Intent data = new Intent();
        data.putExtra("needNextEdit", needNextEdit);
        // The position stays -1 when the edited row's id is not in the slave's item list, so the
        // caller must handle -1.
        int slavePosition = -1;
        // This is a linear search by id where the first match wins. For example, ids [a, b, c]
        // with b edited give 1.
        for (int i = 0; i < activity.slave.slaveItems.size(); i++) {
            if (activity.slaveItem.id.equals(activity.slave.slaveItems.get(i).id)) {
                slavePosition = i;
                break;
            }
        }
        data.putExtra("nextEditPosition", slavePosition);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
