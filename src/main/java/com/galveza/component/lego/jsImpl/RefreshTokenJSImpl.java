/*
 * Handles the JS call refreshToken by making sure the WebView has a current access token cookie
 * for the API base URL. When the HTTP client's cookie jar already holds an access_token, it is
 * copied into the Tencent SDK WebView cookie store and JS gets true. Otherwise a refresh_token
 * grant is posted to sapi/oauth/token. After that request, on success or failure, the jar is read
 * again. JS gets true only if an access_token cookie is now present, and that cookie is copied as
 * well.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.os.Build;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class RefreshTokenJSImpl extends JsTemplateAbsImpl {
  public static void execute(Context context,WebView ayWebView, JSONObject jsonObject, Object callBack){
    String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
    Cookie[] arr = getCurrentToken(baseUrl);
    // Slot 0 holds the access token and slot 1 the refresh token; either may be null.
    Cookie accessTokenCookie = arr[0];
    Cookie refreshTokenCookie = arr[1];

    if (accessTokenCookie != null) {
      updateCookie(ayWebView, baseUrl, accessTokenCookie.toString());
      callBack2JS(callBack,true);
    } else {
      RequestParams params = new RequestParams();
      params.add("access_token", "");
      // With no refresh_token cookie an empty string is sent, and the outcome then rests on the
      // cookie jar check in the callbacks.
      params.add("refresh_token",
          refreshTokenCookie != null ? refreshTokenCookie.value() : "");
      params.add("grant_type", "refresh_token");
      params.add("scope", "select");
      params.add("client_id", "YOUR_CLIENT_ID");
      params.add("client_secret", "YOUR_CLIENT_SECRET");

      Rx.req(RxHttpManager.post(
                      RetrofitManager.getRetrofitBuilder().getBaseUrl() + "sapi/oauth/token", params))
              .subscribe(new AyResponseCallback<String>() {
                @Override
                public void onFail(ApiException e) {
                  // Failure does not mean false here. The jar is checked again, so an access token
                  // present at this point still yields true.
                  Cookie[] token = getCurrentToken(baseUrl);
                  Cookie cookie = token[0];
                  if (cookie != null) {
                    updateCookie(ayWebView, baseUrl, cookie.toString());
                    callBack2JS(callBack,true);
                  } else {
                    callBack2JS(callBack,false);
                  }
                }

                @Override
                public void onSuccess(String response) {
                  Cookie[] token = getCurrentToken(baseUrl);
                  Cookie cookie = token[0];

                  if (cookie != null) {
                    updateCookie(ayWebView, baseUrl, cookie.toString());
                    callBack2JS(callBack,true);
                  } else {
                    callBack2JS(callBack,false);
                  }
                }
      });

    }
  }

  /**
   * Returns a two-slot array built from the cookies the jar would send to baseUrl; if several
   * cookies share a name, the last one wins. HttpUrl.parse gives null for an unparsable base URL,
   * and requireNonNull then throws.
   */
  private static Cookie[] getCurrentToken(String baseUrl) {
    Cookie[] arr = new Cookie[2];
    ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager.getRetrofitBuilder()
        .getOkHttpClient().cookieJar();

    List<Cookie> cookies = cookieJar.loadForRequest(Objects
        .requireNonNull(HttpUrl.parse(baseUrl)));
    int count = cookies.size();

    for (int i = 0; i < count; i++) {
      Cookie cookie = cookies.get(i);
      if ("access_token".equals(cookie.name())) {
        arr[0] = cookie;
      } else if ("refresh_token".equals(cookie.name())) {
        arr[1] = cookie;
      }
    }
    return arr;
  }

  private static void updateCookie(WebView ayWebView, String url, String token) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.acceptCookie();
    // Above API 21 the cookie is written and flushed directly; on 21 and below, the legacy
    // CookieSyncManager is created and synced instead. Third-party cookies are enabled for this
    // WebView only on the newer path.
    if (Build.VERSION.SDK_INT > 21) {
      cookieManager.setAcceptThirdPartyCookies(ayWebView, true);
      cookieManager.setCookie(url, token);
      cookieManager.flush();
    } else {
      cookieManager.setCookie(url, token);
      CookieSyncManager.createInstance(ayWebView.getContext())
              .sync();
    }
  }

  @Override
  public void jsToNative() {
    execute(context,ayWebView,data,callBack);
  }

  @Override
  public String getJSName() {
    return "refreshToken";
  }
}
