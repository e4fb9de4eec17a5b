/*
 * Exposes NFC tag reading and NDEF reading and writing to web pages over the bridge by launching
 * NFCActivity for a result. The companion registers three instances, one per action name. Each
 * instance's execute builds an intent whose extras depend on its fixed action, then starts the
 * activity through RxResult on the main thread. When the activity finishes, a per-call wrapper
 * stores that call's callback in a field and passes the result to one handler built in the
 * constructor. That handler turns the returned NfcResult into a JSON success or an error code and
 * message.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.model.NfcResult;
import com.galveza.sdk.zendafen.nfc.NFCActivity;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import app.common.util.resource.ResourceStrings;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class NFCPlugin implements IBridgePlugin {

    public static final Companion Companion = new NFCPlugin.Companion();
    public static final String TAG = "NFCPlugin";
    public static final String READ_NFC_NDEF_PLUGIN_NAME = "readNfcNDEF";
    public static final String WRITE_NFC_NDEF_PLUGIN_NAME = "writeNfcNDEF";
    public static final String READ_NFC_ID = "readNfcId";
    /**
     * Fixed at construction and used to choose which intent extras execute sets; only the three
     * registered names launch the activity.
     */
    private final String action;
    /**
     * Set to a call's callback when that call's result arrives, just before the shared handler
     * reads it, so each caller receives its own result.
     */
    private IBridgeCallback bridgeCallback;
    /**
     * Built once in the constructor and reused by every call; it reads bridgeCallback, so the
     * wrapper in execute must set that field before invoking it.
     */
    private RxResultCallback rxResultCallback;

    public NFCPlugin(String action) {
        super();
        this.action = action;
        this.rxResultCallback = (RxResultInfo resultInfo) -> {
            try {
                Intent intentData;
                NfcResult nfcResult = null;
                boolean success = false;
                if (resultInfo != null) {
                    if((intentData = resultInfo.getData()) != null) {
                        // The activity returns its outcome as a Parcelable under the NfcResult
                        // key; the value stays null when the activity returned no data.
                        nfcResult = (NfcResult) intentData.getParcelableExtra("NfcResult");
                    }
                }
                // -1 is Android's RESULT_OK; any other code, including a cancel, or a missing
                // result info goes to the error branch.
                if (resultInfo != null && resultInfo.getResultCode() == -1) {
                    success = true;
                } else {
                    success = false;
                }

                if(success) {
                    // When the result asks for the default, the page gets empty params instead of
                    // the tag fields.
                    if (nfcResult != null && nfcResult.getUseDefaultResult()) {
                        if (NFCPlugin.this.bridgeCallback != null) {
                            NFCPlugin.this.bridgeCallback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                        }
                    } else {
                        JSONObject nfcData = new JSONObject();
                        String id;
                        // A missing result or id still yields an id key set to the empty string,
                        // while data is added only when present; for example a null id with data
                        // "x" gives {"id":"","data":"x"}.
                        if(nfcResult == null || (id = nfcResult.getId()) == null) {
                            id = "";
                        }

                        nfcData.put("id", id);
                        if(nfcResult != null) {
                            String payload = nfcResult.getData();
                            if(payload != null) {
                                nfcData.put("data", payload);
                            }
                        }

                        if (NFCPlugin.this.bridgeCallback != null) {
                            NFCPlugin.this.bridgeCallback.onSuccess(nfcData);
                        }
                    }
                } else if (NFCPlugin.this.bridgeCallback != null) {
                    IBridgeCallback callback = NFCPlugin.this.bridgeCallback;
                    // Without an NfcResult the error falls back to code 102 with a null message;
                    // otherwise the activity's own code and message are passed through.
                    int code = nfcResult != null ? nfcResult.getCode() : 102;
                    String message = nfcResult != null ? nfcResult.getMsg() : null;
                    callback.onError(code, message);
                }
            } catch (JSONException e) {
                // The checked JSONException from put is rethrown unchecked so it can leave the
                // lambda without being declared.
                throw sneakyThrow(e);
            }
        };
    }

    @Override
    public boolean execute(IBridgeWebView view, String actionName, String arguments, IBridgeCallback callback) throws JSONException {
        Context context = null;
        if (view != null) {
            context = IBridgeWebViewKt.getContext(view);
        }

        // RxResult needs a FragmentActivity; a missing view or any other context type is reported
        // as error 102, and the call still counts as handled.
        if (!(context instanceof FragmentActivity)) {
            if (callback != null) {
                callback.onError(102, ResourceStrings.getString(StringRes.contextError) + "100001");
            }

            return true;
        } else {
            // Each launch gives the shared result handler the callback of its own call.
            RxResultCallback resultCallback = info -> {
                this.bridgeCallback = callback;
                this.rxResultCallback.onResult(info);
            };
            // A non-null arguments string must be a JSON object; malformed text throws
            // JSONException out of execute.
            JSONObject params = arguments != null ? new JSONObject(arguments) : null;
            JSONObject data = params;
            Intent intent = new Intent(context, NFCActivity.class);
            final Context activityContext = context;
            String hashCode = this.action;
            // Each case constant is the String hash of the name compared just below it; the equals
            // check rules out other strings with the same hash, and a mismatch leaves the switch.
            switch (hashCode.hashCode()) {
                case -1129564112:
                    if (hashCode.equals("readNfcId")) {
                        intent.putExtra("NfcType", "tag");
                        IBridgeWebViewKt.runOnMain(view, () -> RxResult.in((FragmentActivity) activityContext).start(intent, resultCallback));
                        return true;
                    }
                    break;
                case 271568931:
                    if (hashCode.equals("writeNfcNDEF")) {
                        intent.putExtra("NfcType", "ndef");
                        intent.putExtra("NfcOperateMode", "write");
                        String payloadText = null;
                        if (data != null) {
                            // optString returns an empty string for a missing key, so a call
                            // without data writes an empty payload.
                            payloadText = data.optString("data");
                        }

                        String payload = payloadText;
                        if (payload == null) {
                            payload = "";
                        }

                        intent.putExtra("NfcPayload", payload);
                        IBridgeWebViewKt.runOnMain(view, () -> RxResult.in((FragmentActivity) activityContext).start(intent, resultCallback));
                        return true;
                    }
                    break;
                case 1115734668:
                    if (hashCode.equals("readNfcNDEF")) {
                        intent.putExtra("NfcType", "ndef");
                        intent.putExtra("NfcOperateMode", "read");
                        IBridgeWebViewKt.runOnMain(view, () -> RxResult.in((FragmentActivity) activityContext).start(intent, resultCallback));
                        return true;
                    }
            }

            // An action that matches no case gets an empty success without launching anything.
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
            }

            return true;
        }
    }

    public final String getAction() {
        return this.action;
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each name gets its own instance, so the action field, and with it the callback field, is
         * separate per name.
         */
        public final void register(IBridgeWebView webView) {
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "readNfcNDEF", new NFCPlugin("readNfcNDEF"));
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "writeNfcNDEF", new NFCPlugin("writeNfcNDEF"));
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "readNfcId", new NFCPlugin("readNfcId"));
            }

        }
    }
}
