/*
 * A loading page for hybrid applets that supplies its own loading and failure layouts. When
 * loading fails, it writes the error message into the failure layout and wires a retry button that
 * reloads the WebView and hides the failure layout.
 */
package com.android.altano.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.altano.R;
import com.galveza.sdk.zendafen.api.IAYHybridAppletLoadingPage;
import com.tencent.smtt.sdk.WebView;

public class CustomAppletLoadingPage extends IAYHybridAppletLoadingPage {
    public CustomAppletLoadingPage(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onLoadingFailure(@Nullable WebView webView, @Nullable String errCode, @Nullable String errorMsg) {
        super.onLoadingFailure(webView, errCode, errorMsg);
        // With no failure layout, neither the message nor the retry button is set.
        if (getFailureLayout() != null) {
            ((TextView) getFailureLayout().findViewById(R.id.errorMsg)).setText(errorMsg);
            ((TextView) getFailureLayout().findViewById(R.id.tryAgain)).setOnClickListener(v -> {
                // Each failure replaces the previous click listener, so retry always reloads the
                // WebView from the latest failure.
                reloadPage(webView, v);
            });
        }
    }

    /**
     * A null WebView is not reloaded, but the failure layout is still hidden.
     */
    private void reloadPage(WebView webView, View view) {
        if (webView != null) {
            webView.reload();
        }
        getFailureLayout().setVisibility(View.GONE);
    }

    @Override
    public int getLoadingLayoutRes() {
        return R.layout.layout_custom_applet_loading;
    }

    @Override
    public int getFailureLayoutRes() {
        return R.layout.layout_default_error;
    }


    /**
     * This method only delegates to the base implementation.
     */
    @Override
    public void setLoadingInfo(@Nullable WebView webView, @Nullable String icon, @Nullable String description) {
        super.setLoadingInfo(webView, icon, description);
    }
}
