/*
 * Builds a BridgeRequest from incoming JSON. Missing or empty plugin, callbackId and action
 * strings become null. params is whatever value is stored under that key, or null if the key is
 * absent.
 */
package app.webbridge;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class BridgeRequestJsonKt {
    public static final BridgeRequest parseRequest(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "<this>");

        // optString turns a non-string value into text; for example, a plugin value of 5 becomes
        // "5".
        String plugin = json.optString("plugin", "");
        if (plugin.length() == 0) {
            plugin = null;
        }
        Object params = json.opt("params");
        String callbackId = json.optString("callbackId", "");
        if (callbackId.length() == 0) {
            callbackId = null;
        }
        BridgeRequest bridgeRequest = new BridgeRequest(plugin, params, callbackId);
        String action = json.optString("action", "");
        bridgeRequest.setAction(action.length() != 0 ? action : null);
        return bridgeRequest;
    }
}
