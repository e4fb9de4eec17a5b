package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDialogUtil;

/**
 * End of the check-and-save chain before a sub-table row is edited (the editor itself is opened
 * by the chain). A refused submit (code 1006) is explained in a dialog, other failures in a toast.
 */
public class SlaveSaveObserver extends AyResponseCallback<String> {

    public final FlowSlaveItemView itemView;

    public SlaveSaveObserver(FlowSlaveItemView itemView, ProgressDialogCallBack progress) {
        super(progress);
        this.itemView = itemView;
    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(itemView.getContext(), e.message);
        } else {
            itemView.activity.showToast(e.message);
        }
    }
}
