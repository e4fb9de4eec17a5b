/*
 * Handles the server reply to a label-delete request. On success it shows a success toast, removes
 * the row at the helper's stored position from the label adapter, posts a "delete" event with the
 * label id over EventBus, and refreshes the list. On failure it shows the error message as a
 * toast.
 */
package com.altano.coreflow.info.view;

import com.altano.appresource.entity.event.ListLabelMoreOperateEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.info.adapter.InfoLabelAdapter;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.model.LabelItemBean;

import org.greenrobot.eventbus.EventBus;

public class DeleteLabelCallback extends AyResponseCallback<String> {

    public final LabelOperateHelper labelView;

    public DeleteLabelCallback(LabelOperateHelper labelView, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.labelView = labelView;
    }

    @Override
    public void onSuccess(String data) {
        ToastUtil.getInstance().showToast(ResourceIdTableA.label_delete_success, ToastUtil.TOAST_TYPE.SUCCESS);
        // The helper's host must be an InfoLabelAdapter; any other host type throws
        // ClassCastException here.
        InfoLabelAdapter adapter = (InfoLabelAdapter) this.labelView.host;
        int position = this.labelView.position;
        LabelItemBean item = adapter.getItem(position);
        // If no row exists at the stored position, nothing is removed or refreshed, although the
        // success toast has already shown.
        if (item != null) {
            // The removed bean is still held in item, so its label id can be read after removal.
            adapter.data.remove(position);
            InfoLabel label = item.getLabel();
            if (label != null) {
                // A delete carries no new name, so the third argument is null.
                ListLabelMoreOperateEvent event = new ListLabelMoreOperateEvent("delete", label.id, null);
                EventBus.getDefault().post(event);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }
}
