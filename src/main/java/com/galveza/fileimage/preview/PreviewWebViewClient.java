/*
 * The owning fragment is kept so the client can reach its binding and activity. onPageStarted
 * shows the fragment's progress bar for each new page. shouldOverrideUrlLoading decides per URL
 * whether the WebView loads it or an external activity is started.
 */
package com.galveza.fileimage.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galveza.component.webview.JsBridgeWebViewClient;
import com.galveza.component.webview.ay.AYWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * Keeps http(s) pages inside the preview WebView and hands other schemes (tel:, mailto:, app
 * links) to the apps that handle them. The progress bar is shown again when a new page starts.
 */
public class PreviewWebViewClient extends JsBridgeWebViewClient {

    public final WebPreviewFragment fragment;

    public PreviewWebViewClient(WebPreviewFragment fragment, AYWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The binding can be null once the fragment's view is gone, so it is checked on every page
        // start.
        if (fragment.binding != null) {
            fragment.binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // The scheme test ignores case; returning false for these schemes lets the WebView load
        // them itself.
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")
                || lower.startsWith("file://") || lower.startsWith("javascript:")) {
            return false;
        }
        // With no activity the link is still consumed, so the WebView never tries to load an
        // unknown scheme.
        if (fragment.getActivity() == null) {
            return true;
        }
        try {
            // E.g. "tel:123" opens the dialer; if no app handles it the error is only logged and
            // the URL stays consumed.
            fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
