/*
 * Handles the JS commentData call by opening the message-center discussion detail page for an
 * information record or a workflow instance. The input is checked first, and JS gets an empty
 * object after a rejection or after navigating alike.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.entity.MessageCenterDataItemEntity;
import com.altano.base.utils.CollectionUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;

import org.json.JSONObject;

@Deprecated
public class DiscussJSImpl extends JsTemplateAbsImpl {

    private static final String TYPE_INFO = "information";
    private static final String TYPE_WF = "workflow";

    public static void execute(Context context, JSONObject data, Object callback) {
        String entId = data.optString("spaceId");
        String appType = data.optString("appType");
        String appId = data.optString("appId");
        String tableId = data.optString("tableId");
        String recordId = data.optString("instanceId");


        // The call is rejected when spaceId, appId or instanceId is empty, when appType fails the
        // CollectionUtil.in check against the two type constants, or when an information call has
        // no tableId. For example, appType "information" with tableId "" returns early.
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(appId) || !CollectionUtil.in(new String[]{TYPE_WF, TYPE_INFO}, appType) ||
                TextUtils.isEmpty(recordId) || (TYPE_INFO.equals(appType) && TextUtils.isEmpty(tableId))) {
            callBack2JS(callback, new JSONObject());
            return;
        }

        if (TYPE_INFO.equals(appType)) {
            MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(context, appId, tableId, recordId, appType, entId);
        } else if (TYPE_WF.equals(appType)) {
            MessageCenterDataItemEntity entity = new MessageCenterDataItemEntity();
            entity.setApp_key(appType + "_" + appId + "_instance_" + recordId);
            entity.setApp_type(appType);
            // Workflow navigation passes an empty tableId, because only information records are
            // checked for one.
            MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(context, appId, "", recordId, appType, entId);
        }
        callBack2JS(callback, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "commentData";
    }
}
