/*
 * Value object for a call that arrives from the page. It holds plugin name, params and callbackId,
 * plus an action and a callback that can be set after construction. equals and hashCode use only
 * plugin, params and callbackId, so two requests that differ only in action or callback are equal.
 * toString builds a JSON object and then quotes it as a JSON string literal, so the result is
 * escaped text, not raw JSON. BridgeRequestJsonKt.parseRequest builds instances from incoming
 * JSON.
 */
package app.webbridge;

import com.galveza.component.aybridge.base.IBridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class BridgeRequest {
    public final String plugin;

    public final Object params;

    public final String callbackId;
    public String action;
    public IBridgeCallback callback;

    public final String getCallbackId() {
        return this.callbackId;
    }

    public final IBridgeCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(IBridgeCallback callback) {
        this.callback = callback;
    }

    public final String getAction() {
        return this.action;
    }

    public final Object getParams() {
        return this.params;
    }

    public final String getPlugin() {
        return this.plugin;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("plugin", plugin);
            json.put("action", action);
            // Putting a null value removes the key, so null fields are left out of the output.
            json.put("params", params);
            json.put("callbackId", callbackId);
        } catch (JSONException e) {
            if (BridgeRegistry.instance.isDebugEnabled())
                e.getMessage();
        }
        // For example, {"plugin":"p"} becomes "{\"plugin\":\"p\"}", with outer quotes added and
        // the inner quotes escaped.
        String quoted = JSONObject.quote(json.toString());
        Intrinsics.checkNotNullExpressionValue(quoted, "quote(jsonObj.toString())");
        return quoted;
    }

    public BridgeRequest() {
        // bitVal 7 sets bits 0x1, 0x2 and 0x4, so all three fields default to null.
        this(null, null, null, 7, (DefaultConstructorMarker)null);
    }

    /**
     * Each set bit replaces its argument with null: 0x1 for plugin, 0x2 for params, 0x4 for
     * callbackId. For example, bitVal 2 keeps plugin and callbackId and nulls params. The marker
     * argument is ignored.
     */
    public BridgeRequest(String plugin, Object params, String callbackId, int bitVal, DefaultConstructorMarker defaultConstructorMarker) {
        this((bitVal & 0x1) != 0 ? null : plugin, (bitVal & 0x2) != 0 ? null : params, (bitVal & 0x4) != 0 ? null : callbackId);
    }

    public BridgeRequest(String plugin, Object params, String callbackId) {
        this.plugin = plugin;
        this.params = params;
        this.callbackId = callbackId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof BridgeRequest))
            return false;
        BridgeRequest bridgeRequest = (BridgeRequest)object;
        if (!Intrinsics.areEqual(this.plugin, bridgeRequest.plugin))
            return false;
        if (!Intrinsics.areEqual(this.params, bridgeRequest.params))
            return false;
        if (!Intrinsics.areEqual(this.callbackId, bridgeRequest.callbackId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        String plugin = this.plugin;
        // Uses the usual multiply-by-31 scheme with null counted as 0; for example, all-null
        // fields give (0*31+0)*31+0 = 0.
        int result = (plugin == null ? 0 : plugin.hashCode()) * 31;
        Object params = this.params;
        result = (result + (params == null ? 0 : params.hashCode())) * 31;
        String callbackId = this.callbackId;
        return result + (callbackId != null ? callbackId.hashCode() : 0);
    }
}
