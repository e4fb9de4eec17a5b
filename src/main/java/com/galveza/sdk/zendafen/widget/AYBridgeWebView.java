/*
 * A WebView widget that adds nothing to AYWebView except passing each of the three standard view
 * constructors straight to it. It also carries a log TAG and an empty Companion holder that cannot
 * be instantiated from outside.
 */
package com.galveza.sdk.zendafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galveza.component.webview.ay.AYWebView;

public class AYBridgeWebView extends AYWebView {
    public static final String TAG = "AYBridgeWebView";
    public static final Companion Companion = new Companion();

    public AYBridgeWebView(Context context) {
        super(context);
    }

    public AYBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AYBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
