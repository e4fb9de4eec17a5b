/*
 * Abstracts a web view for the bridge. It covers URL loading with optional headers and reload,
 * adding JavaScript interfaces, and evaluating script with the smtt SDK's ValueCallback. It also
 * forwards lifecycle calls, exposes the underlying View and a string-keyed map of proxies, and
 * keeps an origin URL that is set apart from the current one.
 */
package com.galveza.component.aybridge.base;

import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

import androidx.annotation.Keep;

@Keep
public interface IBridgeWebView {
    void addJavascriptInterface(Object obj, String str);

    void destroy();

    void evaluateJavascript(String str, ValueCallback<String> valueCallback);

    String getActualOriginUrl();

    View getActualView();

    Map<String, IProxy> getBridgeMap();

    String getUrl();

    void loadUrl(String str);

    void loadUrl(String str, Map<String, String> map);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void reload();

    void setActualOriginUrl(String str);
}
