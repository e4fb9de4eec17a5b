/*
 * Reads editor settings from the JS payload, opens the routed rich-text editing page with them,
 * and when that page returns RESULT_OK sends its "content" extra back to JS under the key "text".
 * An empty or missing "spaceId" is replaced by the enterprise id held in the cache. The context
 * must be a FragmentActivity, because the page result is awaited through RxResult on it.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.altano.base.cache.Cache;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RichTextJSImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        String content = data.optString("content");
        String name = data.optString("name");
        boolean editable = data.optBoolean("editable");
        String spaceId = data.optString("spaceId");
        // optString gives "" for a missing key, so an absent spaceId and an empty one both fall
        // back to the cached value.
        if (TextUtils.isEmpty(spaceId)) {
            spaceId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        String tableId = data.optString("tableId");
        String fieldId = data.optString("fieldId");

        // Payload keys are renamed for the target page: name becomes title, editable becomes
        // isEdit, spaceId becomes entId, tableId becomes table_id and fieldId becomes id.
        Postcard postcard = ARouter.getInstance()
                .build("/coreflow/richtextEdit")
                .withString("content", content)
                .withString("title", name)
                .withBoolean("isEdit", editable)
                .withString("entId", spaceId)
                .withString("table_id", tableId)
                .withString("id", fieldId)

                ;
        RxResult.in((FragmentActivity) context)
                .start(postcard, this::handleRichTextResult);
    }

    private void handleRichTextResult(RxResultInfo rxResultInfo) {
        // Any other result code, such as a cancel, sends no callback, so JS gets no reply in that
        // case.
        if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            try {
                String content = rxResultInfo.getData().getStringExtra("content");
                JSONObject returnJsonObject = new JSONObject();
                returnJsonObject.put("text", content);
                callBack.onCallback(returnJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getJSName() {
        return "showRichTextEditor";
    }
}
