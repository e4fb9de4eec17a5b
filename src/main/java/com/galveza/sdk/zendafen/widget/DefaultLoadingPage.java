/*
 * Default loading screen for a hybrid applet: it names the two layouts the base page shows and
 * fills the loading layout with the applet's icon and name. On failure it writes the error
 * description into the failure layout and wires a retry control. Retry reloads the same WebView
 * and hides the failure layout.
 */
package com.galveza.sdk.zendafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.sdk.zendafen.api.IAYHybridAppletLoadingPage;
import com.tencent.smtt.sdk.WebView;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class DefaultLoadingPage extends IAYHybridAppletLoadingPage {

    public DefaultLoadingPage(Context context) {
        super(context);
    }

    @Override
    public int getLoadingLayoutRes() {
        return LayoutRes.loading_layout;
    }

    @Override
    public int getFailureLayoutRes() {
        return LayoutRes.loading_failure_layout;
    }

    @Override
    public boolean showAppletInfoInLoading() {
        return true;
    }

    @Override
    public void setLoadingInfo(WebView webView, String appName, String appIcon) {
        super.setLoadingInfo(webView, appName, appIcon);
        View loadingPage = getLoadingLayout();
        if (loadingPage != null) {
            DynamicIconTextView appIconView = loadingPage.findViewById(IdRes.loading_app_icon);
            if (appIconView != null) {
                // The icon string is looked up through FontIconUtil and drawn as a font glyph at
                // size 42, in the same blue that WebSplashLoadingView uses for its arc.
                appIconView.setIconWithColor(FontIconUtil.getInstance().getIcon(appIcon), 42.0F, "#4680ff");
            }
        }

        // The layout is fetched again and null-checked on its own, so a missing icon view never
        // stops the name from being set.
        loadingPage = getLoadingLayout();
        TextView appNameView = loadingPage != null ? loadingPage.findViewById(IdRes.loading_app_name) : null;
        if (appNameView != null) {
            appNameView.setText(appName);
        }
    }

    @Override
    public void onLoadingFailure(WebView webView, String errorCode, String errorDescription) {
        super.onLoadingFailure(webView, errorCode, errorDescription);
        View failureLayout = getFailureLayout();
        TextView failureTip = failureLayout != null ? failureLayout.findViewById(IdRes.failure_tip) : null;
        if (failureTip != null) {
            // Only the description is shown; errorCode goes to the base class and is not displayed
            // here.
            failureTip.setText(errorDescription);
        }

        failureLayout = getFailureLayout();
        TextView retry = failureLayout != null ? failureLayout.findViewById(IdRes.retry) : null;
        if (retry != null) {
            // The listener keeps the webView passed to this failure call; with a null webView, a
            // tap only hides the failure layout without reloading.
            retry.setOnClickListener(v -> {
                if (webView != null)  webView.reload();
                View retryFailureLayout = getFailureLayout();
                if (retryFailureLayout != null) {
                    retryFailureLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
