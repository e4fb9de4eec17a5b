/*
 * Forwards the page's "h5CurrentSearchType" request, passing its "type" string to the global
 * search service for this context.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.globalsearch.IGlobalSearchService;

import org.json.JSONObject;

public class CurrentSearchTypeJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "h5CurrentSearchType";
    }

    public static void execute(Context context, JSONObject data, Object callBack) {
        IGlobalSearchService service = GlobalSearchServiceUtil.getGlobalSearchService();
        // Without the search module a toast reports it is not integrated; the page is answered
        // with an empty object either way, so it never learns the outcome.
        if (service == null) {
            ToastUtil.getInstance().showShortToast(R.string.qy_lego_module_not_integrated);
        } else {
            String type = data.optString("type");
            service.setSearchType(context, type);
        }
        callBack2JS(callBack,new JSONObject());
    }
}
