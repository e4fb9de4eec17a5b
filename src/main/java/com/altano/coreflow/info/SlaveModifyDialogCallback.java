/*
 * Closes the slave modify dialog after a successful reply, returning RESULT_OK with needNextEdit
 * and the edited item's position among the slave's items. On failure the dialog stays open: code
 * 1006 shows a prohibited submit dialog, and any other code shows a toast.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

public class SlaveModifyDialogCallback extends AyResponseCallback {
    public final InfoSlaveModifyDialogActivity activity;
    public final boolean needNextEdit;

    public SlaveModifyDialogCallback(InfoSlaveModifyDialogActivity activity, ProgressDialogCallBack progressDialogCallBack, boolean needNextEdit) {
        super(progressDialogCallBack);
        this.activity = activity;
        this.needNextEdit = needNextEdit;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        Intent intent = new Intent();
        intent.putExtra("needNextEdit", needNextEdit);
        // The position is matched by id and stays -1 when the edited item is not in the list, so
        // ids [a, b, c] with edited id b give 1.
        int position = -1;
        for (int i = 0; i < activity.slave.slaveItems.size(); i++) {
            if (activity.slaveItem.id.equals(activity.slave.slaveItems.get(i).id)) {
                position = i;
                break;
            }
        }
        intent.putExtra("nextEditPosition", position);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {
        boolean prohibited = e.code == 1006;
        if (prohibited) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            activity.showToast(e.message);
        }
    }
}
