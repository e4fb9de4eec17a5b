/*
 * Runs as the callback of a request for the file types the server can preview. onSuccess decides
 * from the attachment's extension whether to build a preview URL from the cached record detail and
 * open it in the web preview, or to hand the key back to the provider's exportAttachment. A failed
 * request also falls back to exportAttachment.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.util.FieldUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.AttachUtil;
import com.tencent.mmkv.MMKV;

import java.util.Locale;
import com.altano.base.utils.Utils;

/**
 * Opens an attachment of a field after the file types the server can preview have been fetched:
 * a previewable type is shown in the web preview, any other file (or when the types cannot be
 * fetched) is downloaded and opened on the device.
 */
public class AttachmentPreviewCallback extends AyResponseCallback<String> {

    public final AttachmentFieldProvider provider;
    public final String attachKey;

    public AttachmentPreviewCallback(AttachmentFieldProvider provider, String attachKey) {
        this.provider = provider;
        this.attachKey = attachKey;
    }

    @Override
    public void onSuccess(String previewTypes) {
        String name = FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(attachKey));
        // Takes the text after the last dot in lower case: "report.PDF" gives "pdf"; a name
        // without a dot gives the whole name, and a trailing dot gives "".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(previewTypes) || TextUtils.isEmpty(extension) || !Utils.isListed(previewTypes, extension)) {
            provider.exportAttachment(attachKey);
            return;
        }
        Schema schema = provider.field.getSchema();
        // The record detail is read from the MMKV store named by the detail listener's cache id,
        // stored under the key "detail".
        DetailInfo detailInfo = MMKV.mmkvWithID(provider.detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
        String recordId = detailInfo.getRecordId(schema.getBelongs());
        if (TextUtils.isEmpty(recordId)) {
            // "-1" stands in the attachment URL when the record has no id for the schema's table.
            recordId = "-1";
        }
        String attachEntId = FieldUtil.parseAttachmentEntId(attachKey);
        // The enterprise id carried in the attachment key wins; the record's enterprise id is used
        // only when the key has none.
        String entId = TextUtils.isEmpty(attachEntId) ? detailInfo.getEntId() : attachEntId;
        String url = AttachUtil.buildAttachUrl(entId, schema.getBelongs(), schema.getId(), recordId, StringUtil.encode(name));
        // The file name passed with the URL is what follows the first underscore: "12_plan.docx"
        // gives "plan.docx", and a name without an underscore is passed whole.
        String previewUrl = UrlUtil.getPreViewUrl(url, name.substring(name.indexOf('_') + 1));
        FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) provider.activity, false, previewUrl, null, 0, null);
    }

    @Override
    public void onFail(ApiException e) {
        provider.exportAttachment(attachKey);
    }
}
