/*
 * Builds an app card from the payload's ids and label and wraps it in a share message. The message
 * carries both the card object and its Gson JSON text. It then starts the chat-target route
 * returned for that message and tells JS whether the page came back with RESULT_OK. Any exception
 * while building or starting the route is answered with an empty object. The context must be a
 * FragmentActivity, because the result is awaited through RxResult.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.ShareMsgEntity;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.chat.ChatServiceUtil;
import com.wkjack.rxresultx.RxResult;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONObject;

/**
 * 分享卡片
 */
public class ShareDetailJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        try {
            //填充必需的参数
            String entId = data.optString("entId");
            String appType = data.optString("appType");
            String appId = data.optString("appId");
            String formId = data.optString("formId");
            String nodeId = data.optString("nodeId");
            String label = data.optString("label");
            // Payload keys map onto the card unchanged, except that nodeId is set as node and
            // entId as dataEntId.
            AppUrlCard appCardDetailEntity = new AppUrlCard();
            appCardDetailEntity.setAppType(appType);
            appCardDetailEntity.setAppId(appId);
            appCardDetailEntity.setFormId(formId);
            appCardDetailEntity.setNode(nodeId);
            appCardDetailEntity.setLabel(label);
            appCardDetailEntity.setDataEntId(entId);

            ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
            shareMsgEntity.setmType(14);
            shareMsgEntity.setShareObject(appCardDetailEntity);
            // Serialization happens after every setter above, so the JSON text matches the card
            // object attached just before.
            String json = GsonUtils.toJson(appCardDetailEntity);
            shareMsgEntity.setShareObjectContent(json);
            // This overload returns a Postcard; starting it through RxResult below is what lets
            // the page's result be awaited.
            Postcard postcard = ChatServiceUtil.navigateChatAddress(shareMsgEntity, null, null,
                    null, null, null, null, Boolean.TRUE, null, null);
            RxResult.in((FragmentActivity) context)
                    .start(postcard, (rxResultInfo) -> {
                        com.alibaba.fastjson.JSONObject arguments = new com.alibaba.fastjson.JSONObject();
                        // "1" only for RESULT_OK, "0" for a cancel or any other code, so JS gets a
                        // reply whenever the page closes.
                        arguments.put("success", rxResultInfo.getResultCode() == Activity.RESULT_OK ? "1" : "0");
                        callBack2JS(callback, arguments);
                    });

        } catch (Exception e) {
            callBack2JS(callback, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "shareAppCard";
    }
}
