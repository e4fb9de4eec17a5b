/*
 * Carries the outcome of a location permission request back into LocationPlugin. It keeps the web
 * view, callback and raw params of one execute call, and when PermissionCallback reports the
 * outcome it either sends a denial error to the callback or runs afterPermission with the saved
 * values.
 */
package com.galveza.sdk.zendafen.plugin.location;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgeWebView;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;

public final class LocationPermissionListener implements LocationPlugin.GetPermissionListener {
    private final IBridgeCallback callback;
    private final LocationPlugin plugin;
    private final String params;
    private final IBridgeWebView webView;

    public LocationPermissionListener(IBridgeWebView webView, IBridgeCallback callback, LocationPlugin plugin, String params) {
        this.webView = webView;
        this.callback = callback;
        this.plugin = plugin;
        this.params = params;
    }

    @Override // com.galveza.sdk.zendafen.plugin.location.LocationPlugin.GetPermissionListener
    public void hasPermission(boolean hasPermission) {
        if (!hasPermission) {
            IBridgeCallback iBridgeCallback = this.callback;
            if (iBridgeCallback != null) {
                iBridgeCallback.onError(106, ResourceStrings.getString(StringRes.permissionDenied));
                return;
            }
            return;
        }
        IBridgeWebView iBridgeWebView = this.webView;
        if (iBridgeWebView != null) {
            // The action comes from the plugin's own field, fixed when the plugin was built, not
            // from the action name the page passed to execute.
            this.plugin.afterPermission(iBridgeWebView, this.plugin.action, this.params, this.callback);
        }
    }
}
