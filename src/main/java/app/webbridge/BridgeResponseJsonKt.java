/*
 * Rebuilds a BridgeResponse from JSON that uses BridgeResponse's field names. A missing status
 * becomes "0" and a missing complete becomes true. An empty or absent callbackId or msg becomes
 * null, and data keeps whatever value is stored.
 */
package app.webbridge;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class BridgeResponseJsonKt {
    public static final BridgeResponse parseResponse(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "<this>");

        String status = json.optString("status", "0");
        Intrinsics.checkNotNullExpressionValue(status, "optString(\"status\", \"0\")");
        String callbackId = json.optString("callbackId", "");
        if (callbackId.length() == 0) {
            callbackId = null;
        }

        Object data = json.opt("data");
        String msg = json.optString("msg", "");
        if (msg.length() == 0) {
            msg = null;
        }
        // optBoolean also accepts the text "true" or "false"; any other value falls back to true.
        boolean complete = json.optBoolean("complete", true);
        return new BridgeResponse(status, callbackId, data, msg, complete);
    }
}
