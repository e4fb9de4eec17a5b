package com.android.altano.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.android.altano.R;
import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.request.AppletRequest;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import app.applet.menu.AppletMenuUtils;
import app.home.WebBrowserFragment;

/**
 * The app's in-app browser, the target of "/anyuan_android/WebBrowserActivity", for the page of the
 * "webBrowserParam" extra (or of the plain "URL" extra, titled "linkName"). A page runs as an
 * applet: the applet manager starts it (or brings it forward) in an applet slot, an app's page
 * (business H5) with its app-center identity, any other page as a plain H5 applet, and this screen
 * closes. A pay page (its trade details do not cross into an applet) and a page without the JS SDK
 * (an applet always has it) show here in a WebBrowserFragment, which brings its own navigation
 * bar, sharing, more-menu and float support; back walks the page history before it closes the
 * screen.
 */
public class WebRouterActivity extends BaseActivity2 {

    /**
     * How many web pages may be parked in the float window, and how many applets may run at once
     * (one per applet process slot, WebUI0 to WebUI4).
     */
    public static int maxAttempts = 5;

    public WebBrowserFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        WebBrowserParam param = getIntent().getParcelableExtra("webBrowserParam");
        if (param == null) {
            String url = getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                param = new WebBrowserParam();
                param.setUrl(url);
                param.setUrlTitle(getIntent().getStringExtra("linkName"));
            }
        }
        if (param == null || TextUtils.isEmpty(param.getUrl())) {
            finish();
            return;
        }
        if (!param.isPay() && param.isNeedJSSDK()) {
            startApplet(param);
            return;
        }
        showInFragment(param);
    }

    private void startApplet(WebBrowserParam param) {
        AppletInfo info = param.getAppletInfo();
        AppletRequestParam request = new AppletRequestParam(param.getUrl(),
                info != null ? info.getName() : param.getUrlTitle(), param.getEntId(), param.getAppType(),
                param.getAppId(), info != null && info.isCollection(), !param.isBusinessH5(), param.isSupportFloat());
        // The answer may come on the manager's timer thread.
        ZendaFenAppClient.INSTANCE.getAppletApiManager().startApplet(this, AppletRequest.fromAppId(request),
                new ZendaFenCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        runOnUiThread(WebRouterActivity.this::finish);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // No applet could start (the SDK not set up): the page shows here.
                        runOnUiThread(() -> showInFragment(param));
                    }

                    @Override
                    public void onProgress(int code, String msg) {
                    }
                });
    }

    private void showInFragment(WebBrowserParam param) {
        webFragment = (WebBrowserFragment) ARouter.getInstance().build("/anyuan_android/WebBrowserFragment")
                .withParcelable("webBrowserParam", param)
                .navigation();
        if (webFragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, webFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Parks this page in the float window (the caller has added it to "floatWeb"): the screen
     * closes and the float shows its badge, from which the page can be reopened.
     */
    public void sendToBackground() {
        finish();
        AppletMenuUtils.updateFloatWindow(false);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onBackAction() {
        if (webFragment != null && webFragment.getAttachedWebView() != null
                && webFragment.getAttachedWebView().canGoBack()) {
            webFragment.getAttachedWebView().goBack();
            return;
        }
        super.onBackAction();
    }
}
