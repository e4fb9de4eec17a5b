/*
 * Reads the cookies that the shared Retrofit OkHttp client would send to its base URL, and renders
 * them as one joined string or as JSON. Both methods cast the client's cookie jar to
 * ClearableCookieJar and load cookies for the same base URL. Only the string form catches
 * failures.
 */
package app.applet.menu;

import com.altano.base.httplib.RetrofitManager;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.GsonUtils;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieUtils {
    /**
     * 获取cookie字符串
     */

    public static String getCookiesString() {
        StringBuilder sb = new StringBuilder();
        try {
            // A failed cast, an unparsable base URL or any other exception is printed, and
            // whatever was appended so far is returned, usually an empty string.
            ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
            List<Cookie> cookies = cookieJar.loadForRequest(HttpUrl.get(RetrofitManager.getRetrofitBuilder().getBaseUrl()));
            for (Cookie c : cookies) {
                // Each cookie's toString form is followed by ';', so the result always ends with a
                // trailing separator unless it is empty.
                sb.append(c);
                sb.append(";");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取cookie json
     */

    public static String getCookiesJson() {
        // Unlike getCookiesString, exceptions here reach the caller.
        ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        List<Cookie> cookies = cookieJar.loadForRequest(HttpUrl.get(baseUrl));
        List<String> tmp = new ArrayList<>();
        for (Cookie cooky : cookies) {
            tmp.add(cooky.toString());
        }
        Map<String, List<String>> json = new HashMap<>();
        // The JSON is an object whose single key is the base URL and whose value is the array of
        // cookie strings.
        json.put(baseUrl, tmp);
        return GsonUtils.toJson(json);
    }

}
