/*
 * Opens the in-app browser at route "/anyuan_android/WebBrowserActivity" for the "openWebview" JS
 * call. execute reads "url" and "isNewDesigner" and builds a WebBrowserParam from them. The page
 * starts through RxResult when the context is a FragmentActivity, else through plain ARouter
 * navigation. JS always gets an empty object from the finally block, without waiting for the page.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.wkjack.rxresultx.RxResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject param, Object callBack) {
        String url = "";
        boolean newDesigner = false;
        try {
            // getString and getBoolean throw on a missing key. A missing url leaves url "" and
            // nothing opens; a missing isNewDesigner after a valid url still opens the page, with
            // newDesigner false.
            url = param.getString("url");
            newDesigner = param.getBoolean("isNewDesigner");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (!TextUtils.isEmpty(url)) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                webBrowserParam.setNewDesigner(newDesigner);
                // The two branches differ only in setBusinessH5(true) for new-designer pages.
                if (newDesigner) {
                    webBrowserParam.setBusinessH5(true);
                    Postcard postcard = ARouter.getInstance()
                            .build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam);
                    if (context instanceof FragmentActivity) {
                        // With a null result handler, whatever the page returns is ignored.
                        RxResult.in(((FragmentActivity) context)).start(postcard, null);
                    } else {
                        postcard.navigation();
                    }
                } else {
                    Postcard postcard = ARouter.getInstance()
                            .build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam);
                    if (context instanceof FragmentActivity) {
                        RxResult.in(((FragmentActivity) context)).start(postcard, null);
                    } else {
                        postcard.navigation();
                    }
                }
            }
            callBack2JS(callBack, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openWebview";
    }

}
