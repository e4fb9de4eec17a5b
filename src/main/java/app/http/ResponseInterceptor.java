/*
 * OkHttp interceptor that keeps offline copies of selected responses, reacts to expired-session
 * and maintenance signals, and swaps server error text for localized messages. With no network, a
 * cacheable URL is answered from a per-user file if one exists; otherwise the request goes ahead
 * unchanged. With network, the body is buffered and read as UTF-8 without being consumed. A
 * successful cacheable body is then saved. Token expiry, HTTP status and localization are handled
 * in that order. Localization may return a rebuilt response, so the value returned from intercept
 * is the one to use.
 */
package app.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.altano.BaseApplication;
import com.altano.appresource.AppManager;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppGlobalUtils;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.encrypt.HashEncryptUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.NetUtil;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.iot.R;

import io.sentry.Sentry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.AppLog;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once because the offline cache key needs the user's ids; with no cached user,
        // nothing is read from or written to the offline cache.
        User user = (User) Cache.get("CacheKey_USER");

        Request request = chain.request();
        String requestUrl = request.url().toString();
        Response response;
        if (!NetUtil.isNetworkAvailable(BaseApplication.application)) {
            if (isCacheable(requestUrl)) {
                if (null != user) {
                    // The file name is the MD5 of userId+entId+url, so two users or enterprises
                    // never share an entry for the same URL.
                    String filePath = HashEncryptUtils.getMD5String(user.getUserId() + "+" + user.getEntId() + "+" + requestUrl);
                    String content = FileUtil.get(filePath, BaseApplication.application.getFilesDir().getAbsolutePath());
                    if (!TextUtils.isEmpty(content)) {
                        Response.Builder builder = new Response.Builder();
                        // A locally built 200 response carrying the saved body, with no sent time
                        // and a receive time of now.
                        response = builder.request(request).protocol(Protocol.HTTP_1_1).code(200).message("Unsatisfiable Request (only-if-cached)").body(ResponseBody.create(null, content)).sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
                        return response;
                    }
                }
            }
            // Non-cacheable URL, no user, or no saved file: the request still proceeds, and
            // whatever the chain returns or throws is passed on.
            return chain.proceed(request);
        }

        response = chain.proceed(request);
        int response_code = response.code();

        BufferedSource source = response.body().source();
        // Pulls the whole body into the buffer and reads a clone, so the original response body
        // can still be read downstream.
        source.request(Long.MAX_VALUE);
        String respString = source.buffer().clone().readString(Charset.forName("UTF-8"));

        if (isCacheable(requestUrl)) {
            // Only successful responses overwrite the saved copy, so an error never replaces good
            // offline data.
            if (null != user && response.isSuccessful()) {
                String filePath = HashEncryptUtils.getMD5String(user.getUserId() + "+" + user.getEntId() + "+" + requestUrl);
                FileUtil.save(respString, filePath, BaseApplication.application.getFilesDir().getAbsolutePath());
            }
        }
        // Localization runs last because it may replace the response; the first two steps only
        // cause side effects.
        handleTokenExpired(respString, request);
        handleHttpStatus(response_code, request);
        response = localizeResponse(respString, request, response);
        return response;
    }

    /**
     * Prefix checks against BaseInfo.URL. The full URL, query included, is hashed for the key, so
     * each distinct query gets its own file.
     */
    public final boolean isCacheable(String url) {
        if (url.startsWith(BaseInfo.URL + "/api2/uiengine/config"))
            return true;
        if (url.startsWith(BaseInfo.URL + "/api2/view/data/information/label/isMobile/android"))
            return true;
        //工作流的url
        if (url.startsWith(BaseInfo.URL + "/api2/view/data/workflow"))
            return true;
        return false;
    }

    /**
     * Handles only bodies that look like one JSON object. If code is present and is neither 200
     * nor 1000000, the code is looked up first, then the msg text, then result. If code is one of
     * those two values, or is absent, only result is tried. For example, {"code":4001,"msg":"x"}
     * with a table entry "4001" comes back with msg set to that entry.
     */
    public final Response localizeResponse(String res, Request request, Response response) {
        if (TextUtils.isEmpty(res))
            return response;
        if (!res.startsWith("{") || !res.endsWith("}"))
            return response;
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("code")) {
                // getInt throws if code is not numeric; the catch below then returns the original
                // response.
                if (jsonObject.getInt("code") != 200 && jsonObject.getInt("code") != 1000000) {
                    String msg = ErrorMessages.getInstance().getMessage(jsonObject.getInt("code") + "");
                    if (!TextUtils.isEmpty(msg)) {
                        jsonObject.put("msg", msg);
                        Response.Builder builder = new Response.Builder();
                        // The rebuilt response keeps the status code but has an empty message, the
                        // rewritten body and none of the original headers.
                        return builder.request(request).protocol(Protocol.HTTP_1_1).code(response.code()).message("").body(ResponseBody.create(null, jsonObject.toString())).sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
                    } else if (jsonObject.has("msg")) {
                        // With no entry for the code, the server's own msg text is tried as a key.
                        msg = ErrorMessages.getInstance().getMessage(jsonObject.getString("msg"));
                        if (!TextUtils.isEmpty(msg)) {
                            jsonObject.put("msg", msg);
                            Response.Builder builder = new Response.Builder();
                            return builder.request(request).protocol(Protocol.HTTP_1_1).code(response.code()).message("").body(ResponseBody.create(null, jsonObject.toString())).sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
                        } else {
                            return response;
                        }
                    } else if (jsonObject.has("result")) {
                        Response resultResponse = buildResultResponse(jsonObject, request, response);
                        // A null result means there is nothing to translate, so control drops to
                        // the final return of the original response.
                        if (null != resultResponse)
                            return resultResponse;
                    } else {
                        return response;
                    }
                } else if (jsonObject.has("result")) {
                    Response resultResponse = buildResultResponse(jsonObject, request, response);
                    if (null != resultResponse)
                        return resultResponse;
                } else {
                    return response;
                }
            } else if (jsonObject.has("result")) {
                Response resultResponse = buildResultResponse(jsonObject, request, response);
                if (null != resultResponse)
                    return resultResponse;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Codes are compared as text against "15000" and "16007". On a match it reports the request
     * cookies and shows the token-expired toast. It clears local session data unless the current
     * activity implements LoginMarkCallback.
     */
    public final void handleTokenExpired(String res, Request request) {
        if (TextUtils.isEmpty(res))
            return;
        if (!res.startsWith("{") || !res.endsWith("}"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("code")) {
                if (jsonObject.getString("code").equals("15000") || jsonObject.getString("code").equals("16007")) {
                    reportRequestCookies(request);
                    ToastUtil.getInstance().showLongToast(AppResourceUtils.getResourceString(R.string.qy_app_token_expire_tips));
                    Activity activity = AppManager.getAppManager().currentActivity();
                    if (null != activity) {
                        if (!(activity instanceof LoginMarkCallback)) {
                            CleanCacheUtil.clearShareCache(activity);
                            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
                            AppGlobalUtils.getAppGlobalCallback().getOfflineCallback().tokenInvaild();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void handleHttpStatus(int httpStatus, Request request) {
        // Drops the leading "/" so the first path segment can be checked for the "space-" prefix.
        String url = request.url().url().getPath().substring(1);
        String request_url = request.url().toString();
        // These three endpoints never trigger maintenance or logout handling.
        if (request_url.contains("sapi/admin/apk/checkUpdate") || request_url.contains("/qpaas/login/config") || request_url.contains("napi/m/thirdParty/appAssets"))
            return;
        if (httpStatus == 503) { //maintain
            try {
                // For "/space-abc/api/x" the path becomes "space-abc/api/x", and index 6 (after
                // "space-") up to the first "/" gives ent_id "abc". A path with no "/" makes
                // substring throw, which the catch ignores.
                if (url.startsWith("space-")) {
                    String ent_id = url.substring(6, url.indexOf("/"));
                    if (TextUtils.isEmpty(ent_id)) {
                        // Clearing needLoadOfflineData before navigating opens the update page
                        // only once until something sets the flag again.
                        if (null != AppManager.getAppManager() && AppManager.needLoadOfflineData) {
                            AppManager.needLoadOfflineData = false;
                            AyPrivateServiceUtil.navigateAboutSystemUpdatePage();
                        }
                    } else if (ent_id.equals(Cache.get("CacheKey_USER_ENT_ID"))) {
                        if (null != AppManager.getAppManager() && AppManager.needLoadOfflineData) {
                            AppManager.needLoadOfflineData = false;
                            AyPrivateServiceUtil.navigateAboutSystemUpdatePage();
                        }
                    }
                } else {
                    if (null != AppManager.getAppManager() && AppManager.needLoadOfflineData) {
                        AppManager.needLoadOfflineData = false;
                        AyPrivateServiceUtil.navigateAboutSystemUpdatePage();
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (httpStatus == 401) {
            // A 401 is logged and reported, then gets the same cleanup as an expired token,
            // without a toast.
            AppLog.logBody("401", request);
            reportRequestCookies(request);
            Activity activity = AppManager.getAppManager().currentActivity();
            if (null != activity) {
                if (!(activity instanceof LoginMarkCallback)) {
                    CleanCacheUtil.clearShareCache(activity);
                    AppGlobalUtils.getAppGlobalCallback().getOfflineCallback().tokenInvaild();
                    OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
                }
            }
        }
    }

    /**
     * optString gives "" for a missing result. Text that is not a JSON object is used as a message
     * key, and a hit replaces both msg and result. A null return means keep the original: the
     * result is object text, no entry was found, or something failed.
     */
    public final Response buildResultResponse(JSONObject jsonObject, Request request, Response response) {
        try {
            String jsonString = jsonObject.optString("result");
            if (!jsonString.startsWith("{") || !jsonString.endsWith("}")) {
                String msg = ErrorMessages.getInstance().getMessage(jsonString);
                if (!TextUtils.isEmpty(msg)) {
                    jsonObject.put("msg", msg);
                    jsonObject.put("result", msg);
                } else {
                    return null;
                }
                Response.Builder builder = new Response.Builder();
                return builder.request(request).protocol(Protocol.HTTP_1_1).code(response.code()).message("").body(ResponseBody.create(null, jsonObject.toString())).sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报接口请求的cookies，登录过期的时候要上报到sentry中
     */
    public final void reportRequestCookies(Request request) {
        if (null == request || null == BaseApplication.application)
            return;
        if (null == Cache.get("CacheKey_USER"))
            return;
        HttpUrl httpUrl = HttpUrl.parse(request.url().toString());
        if (null == httpUrl)
            return;
        // Each cookie gets a short tag. ent_user is sent as is, while the session and both token
        // values are sent only as MD5 hashes.
        Map<String, Object> keys = new HashMap<>();
        String apiPath = request.url().encodedPath();

        ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        List<Cookie> cookies = cookieJar.loadForRequest(httpUrl);
        StringBuilder stringBuilder = new StringBuilder();
        // Starts with the encoded path, for example "api=/a/b;", before any cookie entries.
        stringBuilder.append("api").append("=").append(apiPath).append(";");
        for (Cookie cookie : cookies) {
            if ("ent_user".equalsIgnoreCase(cookie.name())) {
                stringBuilder.append("eu").append("=").append(cookie.value()).append(";");
            } else if ("PHPSESSID".equalsIgnoreCase(cookie.name())) {
                stringBuilder.append("pT").append("=").append(HashEncryptUtils.getMD5String(cookie.value())).append(";");
            } else if ("access_token".equalsIgnoreCase(cookie.name())) {
                stringBuilder.append("aT").append("=").append(HashEncryptUtils.getMD5String(cookie.value())).append(";");
            } else if ("refresh_token".equalsIgnoreCase(cookie.name())) {
                stringBuilder.append("rT").append("=").append(HashEncryptUtils.getMD5String(cookie.value())).append(";");
            }
        }
        String cookie_info = stringBuilder.toString();
        // Cuts the text to its first 256 characters before it is sent.
        cookie_info = cookie_info.length() >= 256 ? cookie_info.substring(0, 256) : cookie_info;
        keys.put("cookie_info", cookie_info);
        String msg = "接口异常：" + JSON.toJSONString(keys);
        Sentry.captureMessage(msg);
    }
}
