package com.galveza.sdk.zendafen.webview;

import app.applet.webview.WebActivityCallback;

import com.galveza.sdk.zendafen.aidl.IAYHybridMainService;

/**
 * The activity that hosts an applet WebView. It receives the navigation-bar buttons through
 * WebActivityCallback as ZendaFenWebViewManager wires them: back calls onFinish, close calls
 * onRefresh, more calls onClose.
 */
public interface IAppletWebViewHost extends WebActivityCallback {

    /** Main-process service, or null while it is not connected. */
    IAYHybridMainService getMainService();

    String getAppletId();

    /** Whether the applet runs as a float window; false unless the host knows better. */
    default boolean isFloatApplet() {
        return false;
    }

    boolean isNeedClearHistory();

    void setNeedClearHistory(boolean needClearHistory);

    void setNavigationBarTitle(String title);

    void onBackClick();

    void onCloseClick();

    /** Opens the applet's "more" menu. */
    void mpAppletMoreMenuShow();

    @Override
    default void onFinish() {
        onBackClick();
    }

    @Override
    default void onRefresh() {
        onCloseClick();
    }

    @Override
    default void onClose() {
        mpAppletMoreMenuShow();
    }
}
