/*
 * Runs the two localization requests on a copy of the shared OkHttp client that has short
 * timeouts, and maps each raw response into a result for an AyResponseCallback. getI18nConfigList
 * yields the parsed language list. It falls back to an empty list on an unparsable or non-success
 * reply instead of signalling an error. getLocaleConfig fetches one locale's strings, unescapes
 * them, parses them into a map and installs them into Restring. It yields true only when that
 * whole chain succeeds.
 */
package com.altano.appresource.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.I18nConfig;
import com.altano.appresource.proce.interf.ApiService;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiServiceImpl {

    private static final String TAG = "ApiServiceImpl";
    /**
     * Seconds applied to the connect, write and read timeouts. newBuilder works on a copy, so the
     * shared client keeps its own timeouts.
     */
    private static final long MAX_TIMEOUT = 5;

    public static void getI18nConfigList(AyResponseCallback<List<I18nConfig>> callback) {
        OkHttpClient clientWithNewToken = RetrofitManager.getRetrofitBuilder().getOkHttpClient()
                .newBuilder()
                .connectTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .build();
        Rx.<String, List<I18nConfig>>req(
                RetrofitManager.create(ApiService.class, clientWithNewToken).getI18nConfigList(),
                response -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json == null)
                        return new ArrayList<>();
                    int code = json.getIntValue("code");
                    // Any code other than 1000000, or a null parsed list, returns an empty list.
                    // The callback therefore cannot tell a failed request from a server with no
                    // languages.
                    if (code == 1000000) {
                        String result = json.getString("result");
                        List<I18nConfig> languageList = JSON.parseArray(result, I18nConfig.class);
                        if (languageList == null) {
                            return new ArrayList<>();
                        } else {
                            return languageList;
                        }
                    } else {
                        return new ArrayList<>();
                    }

                }
        ).subscribe(callback);
    }

    public static void getLocaleConfig(Locale locale, AyResponseCallback<Boolean> callback) {
        // A null locale returns before any request is made, so the callback is never invoked in
        // that case.
        if (locale == null) return;
        OkHttpClient clientWithNewToken = RetrofitManager.getRetrofitBuilder().getOkHttpClient()
                .newBuilder()
                .connectTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(MAX_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The same tag is sent as the lang query and then used as the key into data, so the reply
        // must be keyed by exactly this tag.
        String tag = LanguageMetaDataUtils.getLocaleTag(locale);
        Rx.req(
                RetrofitManager.create(ApiService.class, clientWithNewToken).getLocaleConfig(tag),
                response -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json == null) return false;
                    int code = json.getIntValue("code");
                    // This endpoint signals success with code 200, not the 1000000 that the list
                    // endpoint uses.
                    if (code == 200) {
                        JSONObject data = json.getJSONObject("data");
                        if (data == null) return false;
                        String content = data.getString(tag);
                        if (TextUtils.isEmpty(content)) {
                            return false;
                        } else {
                            // The unescaped content must itself be a JSON object mapping resource
                            // keys to text. It is parsed as a raw Map, so its values are not
                            // checked to be strings.
                            Map<String, String> map = JSON.parseObject(handleLocaleData(content), Map.class);
                            if (map == null || map.isEmpty()) return false;
                            try {
                                // Any exception thrown while storing into Restring is printed and
                                // reported as false, so the stream does not fail.
                                dev.b3nedikt.restring.Restring.putStrings(locale, map);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
        ).subscribe(callback);
    }

    /**
     * As regexes, the patterns match three literal backslashes, then two, each replaced by one
     * backslash, and then a backslash before a quote, replaced by the plain quote. For example,
     * three backslashes before n become one backslash before n, and so do two. The order matters:
     * running the two-backslash rule first would turn three backslashes into two.
     */
    private static String handleLocaleData(String data) {
        if (TextUtils.isEmpty(data)) return "";
        return data
                .replaceAll("\\\\\\\\\\\\", "\\\\")
                .replaceAll("\\\\\\\\", "\\\\")
                .replaceAll("\\\\'", "'");
    }

}
