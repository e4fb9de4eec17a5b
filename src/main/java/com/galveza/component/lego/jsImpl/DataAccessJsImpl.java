/*
 * Opens the data-access screen for one record when the page calls "showDataAccess", passing table,
 * record and space ids as route extras.
 */
package com.galveza.component.lego.jsImpl;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.wkjack.rxresultx.RxResult;

@Deprecated
public class DataAccessJsImpl extends JsTemplateAbsImpl {
    @Override
    public void jsToNative() {
        String tableId = data.optString("tableId");
        String recordId = data.optString("recordId");
        String entId = data.optString("spaceId");

        // All three ids must be non-empty; otherwise nothing opens and no answer is sent.
        if (!TextUtils.isEmpty(tableId) && !TextUtils.isEmpty(recordId)
                && !TextUtils.isEmpty(entId)) {
            Postcard postcard = ARouter.getInstance().build("/coreflow/info/access")
                    .withString("tableId", tableId)
                    .withString("recordId", recordId)
                    .withString("entId", entId);

            // A FragmentActivity starts the route through RxResult with no result handler; any
            // other context uses plain ARouter navigation.
            if (context instanceof FragmentActivity) {
                RxResult.in((FragmentActivity) jsEntity.getContext()).start(postcard, null);
            } else {
                postcard.navigation();
            }
        }

    }

    @Override
    public String getJSName() {
        return "showDataAccess";
    }
}
