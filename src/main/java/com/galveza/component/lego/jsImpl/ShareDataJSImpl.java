/*
 * Opens the routed share page for a list of records in one app of a space, and when that page
 * returns RESULT_OK sends JS the string {"success":1}. The context must be a FragmentActivity,
 * because the result is awaited through RxResult.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.CollectionUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.flowbase.util.JsonUtil;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;

import com.alibaba.android.arouter.launcher.ARouter;

@Deprecated
public class ShareDataJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        String spaceId = data.optString("spaceId");
        String appId = data.optString("appId");
        // "recordId" arrives as JSON array text; it is parsed into a list and copied into an
        // ArrayList, which is the type withStringArrayList takes.
        ArrayList<String> recordId = new ArrayList<>();
        recordId.addAll(JsonUtil.jsonToList(data.optString("recordId")));
        // If spaceId, appId or the id list is empty, the method returns without opening anything
        // and without calling back.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(appId) || CollectionUtil.isEmpty(recordId)) {
            return;
        }
        Postcard postcard = ARouter.getInstance()
                .build("/coreflow/info/share")
                .withString("entId", spaceId)
                .withString("appId", appId)
                .withStringArrayList("recordIds", recordId);
        RxResult.in((FragmentActivity) context)
                .start(postcard, this::handleShareResult);
    }

    /**
     * Non-OK results send nothing. The reply is serialized text rather than a JSON object, e.g.
     * "{\"success\":1}".
     */
    private void handleShareResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            JSONObject object = new JSONObject();
            object.put("success", 1);
            callBack.onCallback(object.toJSONString());
        }
    }

    @Override
    public String getJSName() {
        return "shareData";
    }
}
