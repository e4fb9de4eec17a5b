/*
 * Opens ScanCodeActivity from a web page and returns the scanned text through the bridge callback.
 * execute checks for an AppCompatActivity and parses the optional JSON arguments. On the main
 * thread it copies scanType, barCodeInput and hideAlbum into the intent before starting the
 * activity via RxResult. The result handler reports success in either case, with the scan text on
 * RESULT_OK and an empty string otherwise.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.scan.ScanCodeActivity;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.Objects;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;
import com.king.zxing.CameraScan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScanCodePlugin implements IBridgePlugin {

    public static final Companion Companion = new Companion();

    public static final String PLUGIN_NAME = "scanCode";

    @Override
    public boolean execute(IBridgeWebView webView,final String actionName, String arguments, IBridgeCallback callback) throws JSONException {
        
        Context context;
        if (webView != null) {
           context = IBridgeWebViewKt.getContext(webView);
       } else {
          context = null;
        }
            
        // Without an AppCompatActivity the call fails with error 102 and still counts as handled;
        // the later cast needs only FragmentActivity, which AppCompatActivity extends.
        if(context == null || !(context instanceof AppCompatActivity)) {

            if(callback != null) {
                callback.onError(102, ResourceStrings.getString(StringRes.contextError) + "100001");
            }

            return true;
        } else {

            // From here the callback is required; a null callback throws NullPointerException
            // before anything is launched.
            Objects.requireNonNull(callback);
            JSONObject params1;
            // A non-null arguments string must be a JSON object; malformed text throws
            // JSONException out of execute.
            if (arguments != null) {
            	
            	 params1 = new JSONObject(arguments) ;           	
            } else {
            	
            	params1 = null;
            }
            
            final JSONObject params = params1;

            final Context cxt = context;
            
            
            IBridgeWebViewKt.runOnMain(webView, () -> {
                final Intent intent = new Intent(cxt, ScanCodeActivity.class);

                JSONArray scanTypes = null;
                // Boxed so they stay null when no arguments were given; with arguments present,
                // missing flags default to false.
                Boolean barcodeInput = null;
                Boolean hideAlbum = null;

                if (params != null) {
                    scanTypes = params.optJSONArray("scanType");
                }

                if (params != null) {
                    barcodeInput = params.optBoolean("barCodeInput", false);
                }

                if (params != null) {
                    hideAlbum = params.optBoolean("hideAlbum", false);
                }

                // scanType entries are copied into a String array extra; an empty or missing array
                // adds no scanType extra, only the two flags.
                if(scanTypes != null && scanTypes.length() > 0) {
                    ArrayList scanTypeList = new ArrayList();
                    int length = scanTypes.length();

                    for(int i = 0; i < length; ++i) {
                        // optString gives the string form of a non-string entry.
                        String item = scanTypes.optString(i);
                        scanTypeList.add(item);
                    }

                    intent.putExtra("scanType", (String[])scanTypeList.toArray(new String[0]));
                    intent.putExtra("barCodeInput", barcodeInput);
                    intent.putExtra("hideAlbum", hideAlbum);
                } else {
                    intent.putExtra("barCodeInput", barcodeInput);
                    intent.putExtra("hideAlbum", hideAlbum);
                }

                // The start call is posted to the main thread again from inside the outer
                // main-thread block.
                IBridgeWebViewKt.runOnMain(webView, () -> RxResult.in((FragmentActivity) cxt).start(intent, (RxResultInfo resultInfo) -> {
                    try {
                        JSONObject result = new JSONObject();
                        // -1 is Android's RESULT_OK; a cancel or any other code returns an empty
                        // result string.
                        if(resultInfo != null && resultInfo.getResultCode() == -1) {
                            Intent data = resultInfo.getData();
                            // If the activity returns no data the value is null, and org.json put
                            // with a null value removes the key, so the page gets an object
                            // without result.
                            result.put("result",
                                            data != null
                                            ? data.getStringExtra(CameraScan.SCAN_RESULT)
                                            : null);
                         } else {
                         result.put("result", "");
                         }
                        
                        callback.onSuccess(result);
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                 }));
            });
        }

        return true;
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

        public final void register(IBridgeWebView webView) {
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "scanCode", new ScanCodePlugin());
            }
        }
    }
}
