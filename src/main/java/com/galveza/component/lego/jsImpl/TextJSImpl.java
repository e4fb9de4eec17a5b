/*
 * Opens the text-edit screen at route "/coreflow/textEdit" for the "showTextEditor" JS call and
 * returns the edited text. jsToNative builds the route from the request data and starts it through
 * RxResult. The result goes to handleEditResult, the only place that calls back to JS.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.base.cache.Cache;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TextJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        String content = data.optString("content");
        boolean isEdit = data.optBoolean("editable");
        String entId = data.optString("spaceId");
        String title = data.optString("name");
        // A missing or empty spaceId falls back to the cached "CacheKey_USER_ENT_ID" value.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        Postcard postcard = ARouter.getInstance().build("/coreflow/textEdit")
                .withString("content", content)
                .withBoolean("isEdit", isEdit)
                .withString("entId", entId);
        // The "title" extra is added only for a non-empty name, so the screen otherwise receives
        // no title at all.
        if (!TextUtils.isEmpty(title)) {
            postcard.withString("title", title);
        }

        // The cast requires context to be a FragmentActivity; any other context throws
        // ClassCastException here, before the screen opens.
        RxResult.in(((FragmentActivity) context))
                .start(
                        postcard,
                        this::handleEditResult
                );
    }

    @Override
    public String getJSName() {
        return "showTextEditor";
    }

    private void handleEditResult(RxResultInfo info) {
        // On cancel or any other code the callback is never called, so JS gets no reply. The
        // edited text comes back as "text".
        if (info.getResultCode() == Activity.RESULT_OK) {
            try {
                // The screen returns the text under "content"; it is renamed for JS below.
                String result = info.getData().getStringExtra("content");
                JSONObject object = new JSONObject();
                object.put("text", result);
                callBack.onCallback(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
