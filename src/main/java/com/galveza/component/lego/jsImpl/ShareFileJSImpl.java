/*
 * Extracts the attachment's enterprise id, attachment id and display name from the payload's
 * "fileName" string and, when an id is found, opens the chat share target with a file message. JS
 * receives an empty object right after navigation starts, not when the share completes.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.coreflow.util.FieldUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.flowbase.util.AttachUtil;

import org.json.JSONObject;

/**
 * 文件分享
 */
public class ShareFileJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context activityContext, JSONObject data, Object callback) {
        try {
            String fileName = data.optString("fileName");
            String attachment_ent_id = FieldUtil.parseAttachmentEntId(fileName);
            String attachment_id = FieldUtil.parseAttachmentId(fileName);
            String attachName = FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(fileName));
            // With an empty attachment id nothing is shared, but the callback below still runs.
            if (!TextUtils.isEmpty(attachment_id)) {
                ShareMsgEntity msgEntity = new ShareMsgEntity();
                msgEntity.setmType(4);
                // The title drops everything up to and including the first "_". For example,
                // "123_report.pdf" becomes "report.pdf". With no "_", indexOf returns -1, so
                // substring(0) keeps the whole name.
                msgEntity.setmTitle(attachName.substring(attachName.indexOf("_") + 1));
                msgEntity.setmFileId(attachment_id);
                msgEntity.setmFrom("detail");
                ChatServiceUtil.navigateChatAddress(activityContext, msgEntity, attachment_ent_id, Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so it also runs after a caught exception.
        callBack2JS(callback, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "shareFile";
    }
}
