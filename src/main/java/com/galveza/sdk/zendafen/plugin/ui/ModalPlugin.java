/*
 * Exposes a native confirmation dialog to web pages as the bridge plugin "showModal". The static
 * register call creates a plugin instance and attaches it to the web view. Each later execute call
 * parses the JSON params, builds a DialogX MessageDialog through runOnMain, and returns at once.
 * The page's answer arrives later through the callback, from whichever button the user clicks, as
 * an object whose confirm and cancel flags are always opposite.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import n.y.p.a.dialog.AppDialogStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示模态对话框
 */
public final class ModalPlugin implements IBridgePlugin {

    public static final String PLUGIN_NAME = "showModal";

    public static final Companion Companion = new Companion();

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {

        // Malformed JSON makes the constructor throw JSONException out of execute. Null params
        // fall through to the defaults below: an empty title and message with OK and Cancel
        // buttons.
        JSONObject jsonObject = params != null ? new JSONObject(params) : null;
        String title = jsonObject != null ? jsonObject.optString("title") : "";
        String content = jsonObject != null ? jsonObject.optString("content") : "";
        String confirmText = jsonObject != null ? jsonObject.optString("confirmText", "OK") : "OK";
        String cancelText = jsonObject != null ? jsonObject.optString("cancelText", "Cancel") : "Cancel";
        boolean showCancel = jsonObject != null ? jsonObject.optBoolean("showCancel", true) : true;

        // With no web view nothing is shown, so the callback is never called, yet execute still
        // returns true.
        if (webView != null) {
            IBridgeWebViewKt.runOnMain(webView, () -> MessageDialog.build(new AppDialogStyle())
                    .setTitle((CharSequence) title)
                    .setMessage((CharSequence) content)
                    .setOkButton((CharSequence) confirmText, (OnDialogButtonClickListener<MessageDialog>) (baseDialog, v) -> {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("confirm", true);
                            json.put("cancel", false);
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                            // Returning false lets DialogX close the dialog after the click.
                            return false;
                        } catch (JSONException e) {
                            // rethrow always throws, so this throw is never reached; it only tells
                            // the compiler the lambda ends here.
                            throw rethrow(e);
                        }
                    })
                    .setCancelButton(showCancel ? cancelText : "", (OnDialogButtonClickListener<MessageDialog>) (baseDialog, v) -> {
                        // When showCancel is false the cancel button gets an empty label instead
                        // of cancelText. Its listener reports confirm false and cancel true.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("confirm", false);
                            json.put("cancel", true);
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                            return false;
                        } catch (JSONException e) {
                            throw rethrow(e);
                        }
                    }).show());
        }
        return true;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at run time, and the original JSONException
        // leaves a listener whose interface declares no checked exceptions. The RuntimeException
        // return type is never produced.
        throw (T) thrown;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Each call builds a new plugin and registers it under PLUGIN_NAME; a null web view is
         * skipped.
         */
        public final void register(IBridgeWebView webView) {
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new ModalPlugin());
            }
        }
    }

}
