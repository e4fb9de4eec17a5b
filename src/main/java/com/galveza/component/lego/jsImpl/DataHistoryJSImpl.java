/*
 * Handles the JS showDataHistory call by opening a native history page chosen by appType. Record
 * ids are read from the call data, the enterprise id falls back to a cached one, and an ARouter
 * postcard is built for either the information history route or the workflow history route. When
 * the context is a FragmentActivity the page is started through RxResult with no result callback;
 * otherwise it is opened by plain ARouter navigation. Any other appType, including an empty one,
 * opens nothing.
 */
package com.galveza.component.lego.jsImpl;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.base.cache.Cache;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.wkjack.rxresultx.RxResult;

@Deprecated
public class DataHistoryJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        String appId = data.optString("appId");
        String appType = data.optString("appType");
        String tableId = data.optString("tableId");
        String recordId = data.optString("recordId");
        String nodeId = data.optString("nodeId");
        String entId = data.optString("spaceId");
        // An empty spaceId is replaced by the enterprise id cached under CacheKey_USER_ENT_ID;
        // optString also returns an empty string when the key is missing.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        String realHandler = data.optString("realHandler");

        if ("information".equals(appType)) {
            Postcard postcard = ARouter.getInstance().build("/coreflow/info/history")
                    .withString("appId", appId)
                    .withString("tableId", tableId)
                    .withString("recordId", recordId)
                    .withString("entId", entId);
            if (this.context instanceof FragmentActivity) {
                RxResult.in((FragmentActivity) context).start(postcard, null);
            } else {
                postcard.navigation();
            }
        } else if ("workflow".equals(appType)) {
            // For workflow the recordId is sent as instanceId, and appType plus real_handler are
            // added as extras.
            Postcard postcard = ARouter.getInstance().build("/coreflow/history")
                    .withString("appId", appId)
                    .withString("nodeId", nodeId)
                    .withString("instanceId", recordId)
                    .withString("entId", entId)
                    .withString("appType", "workflow")
                    .withString("real_handler", realHandler);
            if (this.context instanceof FragmentActivity) {
                RxResult.in((FragmentActivity) context).start(postcard, null);
            } else {
                postcard.navigation();
            }
        }
    }

    @Override
    public String getJSName() {
        return "showDataHistory";
    }
}
