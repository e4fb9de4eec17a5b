/*
 * Handles the reply to saving subscription type settings from SubscribeAppManagerActivity. The
 * caller passes the edited items (sourceList), the original items (targetList) and the bottom
 * sheet where the edits were made. The edited statuses are copied back onto targetList only on
 * success, so a failed save leaves the original items unchanged. Both outcomes hide the progress
 * indicator and close the dialog when one was given.
 */
package com.galveza.messagecenter.callback;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.SubscribeAppManagerActivity;
import com.galveza.component_chat.models.SubscribeType;

import java.util.List;

public class SubscribeAppSaveCallback extends AyResponseCallback {

    public final SubscribeAppManagerActivity activity;
    /**
     * Both lists are raw and must hold SubscribeType.SubscribeTypeItem elements, because onSuccess
     * casts them to that type when iterating.
     */
    public final List targetList;
    public final BottomSheetDialog dialog;
    public final List sourceList;

    public SubscribeAppSaveCallback(SubscribeAppManagerActivity activity, List sourceList, List targetList, BottomSheetDialog dialog) {
        this.activity = activity;
        this.sourceList = sourceList;
        this.targetList = targetList;
        this.dialog = dialog;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        activity.hideProgress();
        // The dialog may be null, in which case only the toast and hiding the progress are done.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        super.onSuccess(json);
        activity.hideProgress();
        ToastUtil.getInstance().showToast(R.string.qy_resource_save_success, ToastUtil.TOAST_TYPE.SUCCESS);
        // copy the saved states onto the matching items of the original list
        for (SubscribeType.SubscribeTypeItem sourceItem : (List<SubscribeType.SubscribeTypeItem>) sourceList) {
            for (SubscribeType.SubscribeTypeItem targetItem : (List<SubscribeType.SubscribeTypeItem>) targetList) {
                // Items are matched by id, and the inner loop stops at the first target with the
                // same id. A source item with no match changes nothing. For example, a source item
                // with id 3 and status on sets the target item with id 3 to on.
                if (sourceItem.getId().equals(targetItem.getId())) {
                    targetItem.setStatus(sourceItem.isStatus());
                    break;
                }
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
