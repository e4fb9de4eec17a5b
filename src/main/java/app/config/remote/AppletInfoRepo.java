/*
 * Fetches one applet's details from the server and delivers them as an AppletInfo through the
 * callback. Null ids go out as empty query values, RemoteResult checks the reply envelope, and a
 * missing result becomes an error instead of a null AppletInfo.
 */
package app.config.remote;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.entity.AppletInfo;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Details of one applet (name, icon, owner enterprise, description …) for its "About" page and
 * the web page's menu.
 */
public class AppletInfoRepo {

    public static void loadAppletInfo(String entId, String appType, String appId, AyResponseCallback<AppletInfo> callback) {
        Map<String, String> params = new HashMap<>();
        // Null arguments become "" so the query map never holds a null value.
        params.put("entId", entId == null ? "" : entId);
        params.put("appType", appType == null ? "" : appType);
        params.put("appId", appId == null ? "" : appId);
        Rx.req(RetrofitManager.create(RemoteConfigApi.class).appletInfo(params), body -> {
            AppletInfo info = JSON.parseObject(RemoteResult.result(body), AppletInfo.class);
            // parseObject gives null when the envelope has no result; throwing code 101 here means
            // the callback never receives null.
            if (info == null) {
                throw new ApiException(101, "no applet info");
            }
            return info;
        }).subscribe(callback);
    }
}
