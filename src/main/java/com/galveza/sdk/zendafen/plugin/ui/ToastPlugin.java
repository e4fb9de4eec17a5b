/*
 * Shows and hides short DialogX PopTip messages for web pages through two bridge names,
 * "showToast" and "hideToast". register installs two instances, each fixed to one name by its
 * constructor. execute branches on that stored action rather than on its action argument. A show
 * call builds and styles the tip through runOnMain and then shows it after a short Timer delay; a
 * hide call clears dialogs at once. All branches answer the callback immediately with the bridge's
 * empty params.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.graphics.Color;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.util.TextInfo;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import java.util.Timer;
import java.util.TimerTask;

import app.webbridge.BridgeDefaults;
import app.theme.res.ButtonBackgrounds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示或者隐藏toast
 */
public final class ToastPlugin implements IBridgePlugin {

    public static final String TAG = "ToastPlugin";

    public static final String SHOW_TOAST_PLUGIN_NAME = "showToast";

    public static final String HIDE_TOAST_PLUGIN_NAME = "hideToast";

    /**
     * Delay in milliseconds between building a tip and showing it.
     */
    public static final long POP_TIP_DELAY_TIME = 120L;

    /**
     * ARGB strings: the background is black at alpha 0xCC (204 of 255), and the text is opaque
     * white.
     */
    public static final String TOAST_DEFAULT_BG_COLOR = "#CC000000";
    public static final String TOAST_DEFAULT_MSG_COLOR = "#FFFFFFFF";

    public static final Companion Companion = new Companion();

    /**
     * Set once per instance at registration. execute uses it instead of its own action parameter
     * to pick the show or hide branch.
     */
    private final String action;


    public ToastPlugin(String action) {
        this.action = action;
    }

    /**
     * Maps a known icon name to its drawable resource id. Anything else, including the default
     * "none", returns -1, which the caller treats as no icon.
     */
    private int getToastIcon(String icon) {
        switch (icon) {
            case "success":
                return ButtonBackgrounds.iconSuccess;
            case "error":
                return ButtonBackgrounds.iconError;
            case "loading":
                return ButtonBackgrounds.iconLoading;
            case "info":
                return ButtonBackgrounds.iconInfo;
            case "warning":
                return ButtonBackgrounds.iconWarning;
        }
        return -1;
    }


    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {
        if (SHOW_TOAST_PLUGIN_NAME.equals(this.action)) {
            // Malformed JSON throws JSONException out of execute before the callback is reached.
            JSONObject jsonObject = params != null ? new JSONObject(params) : null;

            if (jsonObject != null) {
                String title = jsonObject.optString("title");
                // Without params nothing is shown. Otherwise the tip auto-dismisses after duration
                // milliseconds, 1500 by default.
                int duration = jsonObject.optInt("duration", 1500);
                String icon = jsonObject.optString("icon", "none");
                if (webView != null) {
                    IBridgeWebViewKt.runOnMain(webView, () -> {
                        int toastIcon = getToastIcon(icon);
                        String message = title;
                        int toastContentMaxLine = 2;
                        PopTip popTip = PopTip.build()
                                .setOnPopTipClickListener((popTip1, v) -> true)
                                .setTintIcon(false)
                                .setMessage(message)
                                .setRadius(100.0f)
                                .setBackgroundColor(Color.parseColor(TOAST_DEFAULT_BG_COLOR))
                                .setMessageTextInfo(new TextInfo().setFontColor(Color.parseColor(TOAST_DEFAULT_MSG_COLOR)))
                                .autoDismiss(duration);

                        // A real resource id is positive. With an icon the message is limited to
                        // one line, and without one to two; for example, icon "success" gives a
                        // one-line tip with the success drawable.
                        if (toastIcon > 0) {
                            popTip.setIconResId(toastIcon);
                            toastContentMaxLine = 1;
                        }

                        popTip.getMessageTextInfo().setMaxLines(toastContentMaxLine);

                        // show the tip after a short delay
                        Timer timer = new Timer();
                        // The TimerTask runs on the Timer's own thread, so show() is posted back
                        // to the main thread. timer.cancel() ends the Timer's thread after this
                        // single run.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                IBridgeWebViewKt.runOnMain(webView, () -> popTip.show());
                                timer.cancel();
                            }

                        }, POP_TIP_DELAY_TIME);
                    });
                }
            }
            // Success is reported as soon as the show is scheduled, before the tip appears.
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        } else if (HIDE_TOAST_PLUGIN_NAME.equals(this.action)) {
            // cleanAll is not tied to one tip. A tip whose 120 ms delay has not yet elapsed still
            // appears afterwards, because its Timer is not cancelled here.
            BaseDialog.cleanAll();
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        } else if (callback != null) {
            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
        }
        return true;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Two separate instances are registered, one per name, so a single class serves both
         * calls.
         */
        public final void register(IBridgeWebView webView) {
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, SHOW_TOAST_PLUGIN_NAME, new ToastPlugin(SHOW_TOAST_PLUGIN_NAME));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, HIDE_TOAST_PLUGIN_NAME, new ToastPlugin(HIDE_TOAST_PLUGIN_NAME));
            }
        }
    }
}
