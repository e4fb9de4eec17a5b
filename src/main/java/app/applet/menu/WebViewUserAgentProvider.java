/*
 * Implements the SDK's WebView user-agent hook with CommonUtils.getUserAgent, rebuilding the
 * string on each call.
 */
package app.applet.menu;

import androidx.annotation.NonNull;

import com.galveza.sdk.zendafen.api.IWebViewUserAgent;

public class WebViewUserAgentProvider extends IWebViewUserAgent {
    @NonNull
    @Override
    public String getWebViewUserAgent() {
        return CommonUtils.getUserAgent();
    }
}
