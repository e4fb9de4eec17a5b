package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FieldUtil;

import java.util.List;

/**
 * Result of deleting one attachment on the server: on success the key is taken out of the field's
 * value (a JSON array of keys) and the attachment list and dependents are refreshed; a failure is
 * shown as a warning and the value stays as it was.
 */
public class DeleteAttachCallback extends AyResponseCallback<String> {

    public final AttachmentFieldProvider provider;
    public final String attachKey;

    public DeleteAttachCallback(AttachmentFieldProvider provider, String attachKey) {
        this.provider = provider;
        this.attachKey = attachKey;
    }

    @Override
    public void onSuccess(String result) {
        List<String> attachList = FieldUtil.parseAttachValue(provider.field);
        attachList.remove(attachKey);
        provider.field.getValue().setValue(attachList.isEmpty() ? "" : JSON.toJSONString(attachList));
        provider.attachmentView.refresh();
        provider.refreshField();
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
    }
}
