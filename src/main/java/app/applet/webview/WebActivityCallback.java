package app.applet.webview;

import r.j_2;

/**
 * Page action hooks; params may carry a null callback.
 */
@j_2
public interface WebActivityCallback {
    void onClose();

    void onFinish();

    void onRefresh();
}
