/*
 * Callback interface a web page host uses to report close, finish and refresh actions.
 */
package app.applet.webview;

import kotlin.Metadata;

@Metadata
public interface WebActivityCallback {
    void onClose();

    void onFinish();

    void onRefresh();
}
