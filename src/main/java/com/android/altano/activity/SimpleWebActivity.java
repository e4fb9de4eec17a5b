/*
 * Hosts a WebBrowserFragment, reachable through an ARouter path. It shows either the "url" extra
 * or a page address built from the HTTP base URL, a "type" extra, the locale tag and, for two
 * types, an enterprise tag. Once the fragment is committed, a delayed step registers a
 * "setPageTitle" JavaScript bridge handler. Back presses walk the web history before leaving the
 * activity.
 */
package com.android.altano.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.R;
import app.home.WebBrowserFragment;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.galveza.component.webview.JsBridgeNativeCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/anyuan_android/SimpleWebActivity")
public class SimpleWebActivity extends BaseActivity2 {

  public WebBrowserFragment webFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_web);

    // When "url" is empty, the address is built from "type". For example, type "privacy" gives
    // base + "m/privacy?entId=<tag>&lang=<locale>", while any type other than the two listed gets
    // only the lang parameter. A missing type puts the text "null" into the path.
    String url = getIntent().getStringExtra("url");
    if (TextUtils.isEmpty(url)) {
      String type = getIntent().getStringExtra("type");
      String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "m/" + type;

      if ("privacy".equals(type) || "useragreement".equals(type)) {
        url = baseUrl + "?entId=" + getEntId() + "&lang=" + getLanguageTag();
      } else {
        url = baseUrl + "?lang=" + getLanguageTag();
      }
    }

    WebBrowserParam webBrowserParam = new WebBrowserParam();
    webBrowserParam.setUrl(url);
    webBrowserParam.setHideTitleLayout(true);
    webBrowserParam.setHideShare("hide");

    // navigation() may return null; in that case no fragment is added and no bridge handler is
    // registered.
    webFragment = (WebBrowserFragment) ARouter.getInstance().build("/anyuan_android/WebBrowserFragment")
      .withParcelable("webBrowserParam", webBrowserParam)
      .navigation();
    if (webFragment != null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, webFragment)
        .commitAllowingStateLoss();

      // Fragment commits run asynchronously, so registration waits 100 ms before reaching for the
      // fragment's web view.
      new Handler().postDelayed(() -> {
        registerBridgeHandlers();
      }, 100);
    }
  }


  public final String getLanguageTag() {
    return LanguageMetaDataUtils.getLocaleTag();
  }

  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    String title = getIntent().getStringExtra("title");
    return new TitleBarConfig(title);
  }

  /**
   * 获取企业标识
   */
  public String getEntId() {
    // Starts from the default tag and returns "" when no flavor is cached. Four known flavors
    // replace the tag, either spelling of the default flavor keeps it, and any other flavor falls
    // back to a generic tag.
    String tag = "tjqhse";
    String flavor = Cache.get("flavor");
    if (TextUtils.isEmpty(flavor))
      return "";

    switch (flavor) {
      case "xingong":
        tag = "njxingong";
        break;
      case "safety":
        tag = "51safety";
        break;
      case "chain":
        tag = "lianjiedian";
        break;
      case "buy":
        tag = "maidiancai";
        break;
      case "TJQHSE":
      case "tjqhse":
        break;
      default:
        tag = "galveza";
        break;
    }

    return tag;
  }

  /**
   * Checks the fragment's web view history first, so Back steps through visited pages and closes
   * the activity only from the first page.
   */
  @Override
  public void onBackAction() {
    if (webFragment != null) {
      if (webFragment.getAttachedWebView() != null && webFragment.getAttachedWebView().canGoBack()) {
        webFragment.getAttachedWebView().goBack();
        return;
      }
    }
    super.onBackAction();
  }

  private void registerBridgeHandlers() {
    webFragment.getAttachedWebView().registerHandler("setPageTitle", (data, callback) -> {
      setPageTitleFromBridge(data, callback);
    });
  }

  /**
   * JSONObject.wrap returns the data itself when it is already a JSONObject, and a new object when
   * it is a Map. A payload without a "title" key throws JSONException, which is printed and leaves
   * the title unchanged.
   */
  private void setPageTitleFromBridge(Object data, JsBridgeNativeCallBack callback) {
    JSONObject json = (JSONObject) JSONObject.wrap(data);
    try {
      String title = json.getString("title");
      setTitle(title);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
