/*
 * Handles a JS request to react to an invalid token, and always answers the JS side with an empty
 * object. Inside the checked home activity the request is forwarded to the main process under the
 * name "invalidToken". Otherwise, when a foreground activity exists and is not a
 * LoginMarkCallback, shared and organisation caches are cleared and the global offline callback is
 * told that the token is invalid.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.AppGlobalUtils;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.util.CleanCacheUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import org.json.JSONObject;

public class InvalidTokenJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callBack) {
        // This branch does no local clearing; the main process receives the event instead.
        if (context instanceof ZendaFenAppHomeActivity) {
            ZendaFenAppProcessClient.INSTANCE
                    .getAppletProcessApiManager()
                    .callInMainProcess("invalidToken", "", null);
        }else if (AppManager.getAppManager() != null) {
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity != null) {
                // While an activity that implements LoginMarkCallback is in front, nothing is
                // cleared and no offline notice is sent.
                if (!(currentActivity instanceof LoginMarkCallback)) {
                    CleanCacheUtil.clearShareCache(currentActivity);
                    OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
                    if (AppGlobalUtils.getAppGlobalCallback() != null) {
                        // Any exception from this chain, including a null offline callback, is
                        // printed and swallowed, so the JS reply below still goes out.
                        try {
                            AppGlobalUtils.getAppGlobalCallback().getOfflineCallback().tokenInvaild();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        callBack2JS(callBack, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "invalidToken";
    }
}
