/*
 * Handles the server reply to a label-rename request. On success it writes the new name into the
 * adapter row at the helper's stored position and into that row's nested label, posts a "rename"
 * event with the label id and new name, and refreshes the list. On failure it shows the error
 * message as a toast.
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

public class RenameLabelCallback extends AyResponseCallback<String> {

    public final LabelOperateHelper labelView;
    public final String newName;

    public RenameLabelCallback(LabelOperateHelper labelView, ProgressDialogCallBack progressDialogCallBack, String newName) {
        super(progressDialogCallBack);
        this.labelView = labelView;
        this.newName = newName;
    }

    @Override
    public void onSuccess(String data) {
        ToastUtil.getInstance().showToast(ResourceIdTableA.label_rename_success, ToastUtil.TOAST_TYPE.SUCCESS);
        // The helper's host must be an InfoLabelAdapter, or the cast throws.
        InfoLabelAdapter adapter = (InfoLabelAdapter) this.labelView.host;
        int position = this.labelView.position;
        LabelItemBean item = adapter.getItem(position);
        // With no row at the stored position, nothing is renamed and no event is posted, though
        // the success toast has already shown.
        if (item != null) {
            // The name is set on both the row bean and its label, so both copies match; the event
            // is posted only when a label exists.
            item.setName(newName);
            InfoLabel label = item.getLabel();
            if (label != null) {
                label.name = newName;
                ListLabelMoreOperateEvent event = new ListLabelMoreOperateEvent("rename", label.id, newName);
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
