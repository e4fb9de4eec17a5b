/*
 * Shows a text-input dialog for web pages under the bridge name "showPrompt". execute reads the
 * title, placeholder, maxLength and button labels from the JSON params. Through runOnMain it then
 * builds a DialogX InputDialog, shows it, and adjusts its title and input views. It returns
 * immediately; the page learns the outcome through the callback when a button is clicked,
 * receiving confirm and cancel flags plus inputValue.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import n.y.p.a.dialog.AppDialogStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示输入框
 */
public final class PromptPlugin implements IBridgePlugin {

    public static final String PLUGIN_NAME = "showPrompt";

    public static final Companion Companion = new Companion();

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) throws JSONException {
        // Missing keys fall back to defaults: an empty title and placeholder, a 140-character
        // limit, and OK and Cancel labels. Malformed JSON throws JSONException out of execute.
        JSONObject jsonObject = params != null ? new JSONObject(params) : null;
        String title = jsonObject != null ? jsonObject.optString("title") : "";
        String placeholder = jsonObject != null ? jsonObject.optString("placeholder") : "";
        int maxLength = jsonObject != null ? jsonObject.optInt("maxLength", 140) : 140;
        String confirmText = jsonObject != null ? jsonObject.optString("confirmText", "OK") : "OK";
        String cancelText = jsonObject != null ? jsonObject.optString("cancelText", "Cancel") : "Cancel";

        if (webView != null) {
            IBridgeWebViewKt.runOnMain(webView, () -> {
                // The constructor takes the title, an empty message, the two button labels and an
                // empty initial input. setCancelable(false) keeps back presses and outside taps
                // from dismissing the dialog.
                MessageDialog dialog = (MessageDialog) new InputDialog((CharSequence) title, "", (CharSequence) confirmText, (CharSequence) cancelText, "")
                        .setCancelable(false)
                        .setOkButton((OnInputDialogButtonClickListener<InputDialog>) (baseDialog, v, inputStr) -> {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("confirm", true);
                                json.put("cancel", false);
                                // The confirm reply carries exactly what the user typed, which the
                                // length filter below caps at maxLength.
                                json.put("inputValue", inputStr);
                                if (callback != null) {
                                    callback.onSuccess(json);
                                }
                                // Returning false lets DialogX dismiss the dialog after the click.
                                return false;
                            } catch (JSONException e) {
                                // rethrow never returns; the throw keyword only satisfies the
                                // compiler's check that the lambda yields a value.
                                throw rethrow(e);
                            }
                        })
                        .setCancelButton((OnInputDialogButtonClickListener<InputDialog>) (dialog1, v, inputStr) -> {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("confirm", false);
                                json.put("cancel", true);
                                // Cancel always reports an empty inputValue and discards any text
                                // the user typed.
                                json.put("inputValue", "");
                                if (callback != null) {
                                    callback.onSuccess(json);
                                }
                                return false;
                            } catch (JSONException e) {
                                throw rethrow(e);
                            }
                        });
                ((InputDialog) dialog).setStyle(new AppDialogStyle());
                ((InputDialog) dialog).show();
                ((InputDialog) dialog).getDialogImpl().txtDialogTitle.setGravity(Gravity.START);
                // The input box is reconfigured after show(). It gets the placeholder as its hint,
                // multi-line wrapping between three and six visible lines, and a length cap.
                EditText txtInput = ((InputDialog) dialog).getDialogImpl().txtInput;
                txtInput.setHint((CharSequence) placeholder);
                txtInput.setSingleLine(false);
                txtInput.setMaxLines(6);
                txtInput.setMinLines(3);
                // LengthFilter drops characters beyond maxLength, whether typed or pasted. With
                // the default 140, pasting 200 characters into an empty box keeps the first 140,
                // and a maxLength of 0 or less accepts nothing.
                txtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            });
        }
        return true;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at run time, and the JSONException propagates
        // unchanged from a listener that cannot declare it.
        throw (T) thrown;
    }

    public static final class Companion {

        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            // A null web view is ignored; otherwise a new instance is registered under
            // PLUGIN_NAME.
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new PromptPlugin());
            }
        }
    }

}
