package com.altano.base.httplib;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Reads and writes the cookies of the shared HTTP client's cookie jar.
 */
public class CookieUtil {

    private static CookieJar cookieJar() {
        return RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
    }

    /**
     * The cookies the client would send to url, as a Cookie header value "a=1; b=2"; "" for an
     * unparsable url.
     */
    public static String getCookies(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookieJar().loadForRequest(httpUrl)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    /**
     * value is either the bare value or a whole "name=value; attrs" cookie string.
     */
    public static void addCookie(HttpUrl url, String name, String value) {
        Cookie cookie = Cookie.parse(url, value.startsWith(name + "=") ? value : name + "=" + value);
        if (cookie != null) {
            List<Cookie> cookies = Collections.singletonList(cookie);
            cookieJar().saveFromResponse(url, cookies);
        }
    }

    public static void clearCookies() {
        ((ClearableCookieJar) cookieJar()).clear();
    }
}
