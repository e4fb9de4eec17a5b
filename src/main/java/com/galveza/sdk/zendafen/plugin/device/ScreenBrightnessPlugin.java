/*
 * Lets web pages set and read the host window's brightness and keep the screen on. The companion
 * registers three instances, and each instance's fixed action picks one branch of execute.
 * Brightness is exchanged with the page as a fraction from 0 to 1 and scaled to the 0 to 255 range
 * used with BrightnessUtils. Work on the window or view is posted to the main thread through the
 * web view, and an action that matches no branch falls through to an empty success.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import com.blankj.utilcode.util.BrightnessUtils;
import app.common.util.resource.ResourceStrings;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenBrightnessPlugin implements IBridgePlugin {

    public static final Companion Companion = new Companion();
    public static final String SET_SCREEN_BRIGHTNESS_PLUGIN_NAME = "setScreenBrightness";
    public static final String GET_SCREEN_BRIGHTNESS_PLUGIN_NAME = "getScreenBrightness";
    public static final String SET_KEEP_SCREEN_ON_PLUGIN_NAME = "setKeepScreenOn";
    /**
     * Fixed per instance; execute switches on it rather than on the actionName argument.
     */
    private final String action;

    public ScreenBrightnessPlugin(String action) {
        super();
        this.action = action;
    }

    @Override
    public boolean execute(IBridgeWebView view, String actionName, String arguments, IBridgeCallback callback) throws JSONException {
        Context context = null;
        if (view != null) {
            context = IBridgeWebViewKt.getContext(view);
        }

        String action = this.action;

        // Each case constant is the String hash of the name in its equals check, which rules out
        // other strings with the same hash; a failed check breaks out to the empty success at the
        // end.
        switch (action.hashCode()) {
            case -1350947233:


                if (action.equals("setScreenBrightness")) {
                    JSONObject params = arguments != null ? new JSONObject(arguments) : null;
                    if (params != null) {
                        // A missing value defaults to 0.8; a value outside 0 to 1, such as 1.5,
                        // gets error 104 with the parameter error text.
                        final double value = params.optDouble("value", 0.8D);
                        if (0.0D <= value && 1.0D >= value) {
                            if (context != null) {
                                final Context ctx = context;
                                IBridgeWebViewKt.runOnMain(view, () -> {
                                    if (ctx instanceof Activity) {
                                        // The fraction is scaled and truncated to an int, for
                                        // example 0.5 × 255 = 127.5 becomes 127.
                                        BrightnessUtils.setWindowBrightness(((Activity)ctx).getWindow(), (int)(value * 255));
                                        if (callback != null) {
                                            callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                                        }
                                    }

                                });
                            } else if (callback != null) {
                                // A missing context yields error 102 instead.
                                callback.onError(102, ResourceStrings.getString(StringRes.contextError) + "100001");
                            }
                        } else if (callback != null) {
                            callback.onError(104, ResourceStrings.getString(StringRes.paramError));
                        }
                    }
                    return true;
                }
                break;
            case -1225644142:


                if (action.equals("setKeepScreenOn")) {
                    JSONObject params = arguments != null ? new JSONObject(arguments) : null;
                    if (params != null) {
                        // keepScreenOn defaults to true when the key is absent.
                        boolean keepScreenOn = params.optBoolean("keepScreenOn", true);
                        if (view != null) {
                            final boolean value = keepScreenOn;
                            IBridgeWebViewKt.runOnMain(view, () -> {
                                View actualView = view.getActualView();
                                if (actualView != null) {
                                    actualView.setKeepScreenOn(value);
                                }

                            });
                        }
                    }

                    // Success is sent right away, before the posted setKeepScreenOn runs, and also
                    // when no arguments were given.
                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                    }
                    return true;
                }
                break;
            case 192780627:
                if (action.equals("getScreenBrightness")) {
                    if (view != null) {
                        final Context ctx = context;
                        IBridgeWebViewKt.runOnMain(view, () -> {
                            try {
                                JSONObject result = new JSONObject();
                                Context it = ctx;
                                if (!(it instanceof Activity)) {
                                    it = null;
                                }

                                Activity activity = (Activity)it;
                                if (activity != null) {
                                    // The window brightness is divided by 255 back to a fraction,
                                    // so 204 reads as 0.8; the key is left out when the context is
                                    // not an Activity.
                                    result.put("value", (double)BrightnessUtils.getWindowBrightness(activity.getWindow()) / 255.0D);
                                }

                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }

                        });
                    }

                    return true;
                }
        }

        // Reached only when the action matches no case.
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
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

        /**
         * One instance per action name, so each registration routes to its own branch.
         */
        public final void register(IBridgeWebView webView) {
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "setScreenBrightness", new ScreenBrightnessPlugin("setScreenBrightness"));
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "getScreenBrightness", new ScreenBrightnessPlugin("getScreenBrightness"));
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, "setKeepScreenOn", new ScreenBrightnessPlugin("setKeepScreenOn"));
            }

        }
    }
}
