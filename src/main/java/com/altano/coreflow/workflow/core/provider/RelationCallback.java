/*
 * Receives the option result of a relation request for an attachment field. On success it applies
 * the result only when the field still needs a relation request, or when its schema id is listed
 * in FlowCache's clear-control fields. Applying marks the field as needing the request and hands
 * the rows to AttachmentFieldProvider.applyOptionResult. On failure it empties the value and
 * redraws both the attachment view and the field.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FieldUtil;

import java.util.List;

public class RelationCallback extends AyResponseCallback<Object[]> {
    public final AttachmentFieldProvider owner;

    public RelationCallback(AttachmentFieldProvider provider) {
        owner = provider;
    }

    @Override
    public void onSuccess(Object[] rs) {
        boolean reset = FieldUtil.isNeedSendRelationRequest(owner.field);
        // With status 3 the usual check is replaced, so results are applied only when the current
        // value is empty and an existing value is kept.
        if(owner.field.status == 3 ){
            reset = TextUtils.isEmpty(owner.field.getValue().getValue());
        }
        if(reset){
            owner.field.isNeedSendRelationRequest = true;
            AttachmentFieldProvider.applyOptionResult(owner, rs);
        }else{
            // Otherwise the result is still applied when this field sits in the shared
            // clear-control list.
            List<String> fields = FlowCache.getInstance().getClearControlFields();
            if(fields!=null&&fields.size()>0&&fields.contains(owner.field.getSchema().getId())){
                owner.field.isNeedSendRelationRequest = true;
                AttachmentFieldProvider.applyOptionResult(owner, rs);
            }
        }

    }

    @Override
    public void onFail(ApiException e) {
        owner.field.getValue().setValue("");
        owner.attachmentView.refresh();
        owner.refreshField();
    }
}
