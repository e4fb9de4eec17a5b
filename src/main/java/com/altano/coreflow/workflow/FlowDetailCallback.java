/*
 * Handles one attempt at reloading a flow after a submit. retryCount is the zero-based attempt
 * number, so retryCount 4 is the fifth and last attempt. Index 0 of the result array says whether
 * the flow exists, and index 1 holds the next operations.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.coreflow.ResourceIdTable;
import com.altano.coreflow.workflow.view.NodeSelectDialog;

import java.util.List;

public class FlowDetailCallback extends AyResponseCallback<Object[]> {
    public final FlowDetailActivity activity;
    public final long retryCount;

    public FlowDetailCallback(FlowDetailActivity activity, long retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // Only the last attempt reacts to a failure: it hides progress, toasts the error message
        // and still calls onSubmitSuccess with the submit-success text. Earlier failures do
        // nothing here.
        if (retryCount + 1 == 5) {
            activity.hideProgress();
            ToastUtil.getInstance().showShortToast(e.message);
            activity.onSubmitSuccess(activity.getString(ResourceIdTable.submitSuccessTip));
        }
    }

    @Override
    public void onSuccess(Object[] value) {
        super.onSuccess(value);
        // Once one reply has been handled, setDirty marks the activity, so replies arriving later
        // return here without doing anything.
        if (activity.isDirty) {
            return;
        }

        boolean flowExist = (boolean) value[0];
        if (flowExist) {
            activity.hideProgress();

            FlowDetailActivity.setDirty(activity, true);
            List operates = (List) value[1];
            if (operates != null && operates.size() != 0) {
                // The dialog is built only while the activity is still usable; its item clicks go
                // to an ItemClickHandler that gets this callback and the operations.
                if (ContextUtil.activityAvaliable(activity)) {
                    NodeSelectDialog dialog = new NodeSelectDialog(activity, operates);
                    dialog.listener = new ItemClickHandler(this, operates);
                }
            } else {
                activity.onSubmitSuccess(activity.getString(ResourceIdTable.submitSuccessTip));
            }
        } else if (retryCount + 1 == 5) {
            activity.onSubmitSuccess(activity.getString(ResourceIdTable.submitSuccessTip));
        }
    }
}
