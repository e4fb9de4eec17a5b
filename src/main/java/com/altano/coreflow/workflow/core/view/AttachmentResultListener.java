/*
 * Receives the result of a launched screen and, only when it returned RESULT_OK, stores the
 * "chooseList" string list in the attachment field's value as JSON text, then refreshes the
 * attachment view and the field. The view's callback is cast to AttachmentFieldProvider, so it
 * must be one.
 */
package com.altano.coreflow.workflow.core.view;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.workflow.core.provider.AttachmentFieldProvider;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;

public class AttachmentResultListener implements RxResultCallback {

    public final AttachmentView attachmentView;

    public AttachmentResultListener(AttachmentView attachmentView) {
        this.attachmentView = attachmentView;
    }

    @Override
    public void onResult(RxResultInfo data) {
        if (data.getResultCode() == Activity.RESULT_OK) {
            Intent result = data.getData();
            ArrayList<String> chooseList = result.getStringArrayListExtra("chooseList");

            AttachmentView.AttachmentCallback callback = attachmentView.callback;
            if (callback != null) {
                AttachmentFieldProvider provider = (AttachmentFieldProvider) callback;
                // For example, a list holding "a" and "b" is stored as the text ["a","b"].
                provider.field.getValue().setValue(JSON.toJSONString(chooseList));
                provider.attachmentView.refresh();
                provider.refreshField();
            }
        }
    }
}
