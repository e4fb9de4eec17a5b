/*
 * Value object for a reply sent back to the page. It holds a required status, optional callbackId,
 * data and msg, and a complete flag, all final. toString builds a JSON object of the five fields
 * and passes its text through ResponseEncoder.encode, so its output is in encoded form, not raw
 * JSON. BridgeRegistry.sendCallback places that output inside the script it runs. equals and
 * hashCode cover all five fields, and BridgeResponseJsonKt.parseResponse reads the same field
 * names back.
 */
package app.webbridge;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class BridgeResponse {
    public final boolean complete;
    public final Object data;

    public final String callbackId;

    public final String msg;

    public final String status;

    public final String getStatus() {
        return this.status;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final Object getData() {
        return this.data;
    }

    public final String getCallbackId() {
        return this.callbackId;
    }

    public final boolean isComplete() {
        return this.complete;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            // status is never null, so its key is always written; a null callbackId, data or msg
            // removes its key instead.
            json.put("status", this.status);
            json.put("callbackId", this.callbackId);
            json.put("data", this.data);
            json.put("msg", this.msg);
            json.put("complete", this.complete);
        } catch (JSONException e) {
            if (BridgeRegistry.instance.isDebugEnabled())
                e.getMessage();
        }
        ResponseEncoder responseEncoder = ResponseEncoder.instance;
        String jsonString = json.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "jsonObj.toString()");
        return responseEncoder.encode(jsonString);
    }

    public BridgeResponse(String status, String callbackId, Object data, String msg, boolean complete, int bitVal, DefaultConstructorMarker defaultConstructorMarker) {
        // The bits choose defaults: 0x2, 0x4 and 0x8 null out callbackId, data and msg, and 0x10
        // forces complete to true. status has no bit and is always taken as given. For example,
        // bitVal 0x1C keeps status and callbackId, nulls data and msg, and sets complete to true.
        this(status, (bitVal & 0x2) != 0 ? null : callbackId, (bitVal & 0x4) != 0 ? null : data, (bitVal & 0x8) != 0 ? null : msg, (bitVal & 0x10) != 0 ? true : complete);
    }

    public BridgeResponse(String status, String callbackId, Object data, String msg, boolean complete) {
        // A null status throws here, before any field is set.
        Intrinsics.checkNotNullParameter(status, "status");

        this.status = status;
        this.callbackId = callbackId;
        this.data = data;
        this.msg = msg;
        this.complete = complete;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof BridgeResponse))
            return false;
        BridgeResponse bridgeResponse = (BridgeResponse)object;
        if (!Intrinsics.areEqual(this.status, bridgeResponse.status))
            return false;
        if (!Intrinsics.areEqual(this.callbackId, bridgeResponse.callbackId))
            return false;
        if (!Intrinsics.areEqual(this.data, bridgeResponse.data))
            return false;
        if (!Intrinsics.areEqual(this.msg, bridgeResponse.msg))
            return false;
        if (this.complete != bridgeResponse.complete)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // status is non-null, so it needs no check, and complete adds 1 or 0. For example, status
        // "0" with the other fields null and complete true gives 48*31 = 1488, then 46128, 1429968
        // and 44329008 after each *31 step, plus 1 = 44329009.
        int result = this.status.hashCode() * 31;
        String callbackId = this.callbackId;
        result = (result + (callbackId == null ? 0 : callbackId.hashCode())) * 31;
        Object data = this.data;
        result = (result + (data == null ? 0 : data.hashCode())) * 31;
        String msg = this.msg;
        result = (result + (msg != null ? msg.hashCode() : 0)) * 31;
        return result + (this.complete ? 1 : 0);
    }
}
