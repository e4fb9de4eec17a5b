// Stand-in for RongCloud IMLib's io.rong.message.GroupNotificationMessage (not served by any
// registry): a group event (operation such as "Rename", with its data text); JSON
// {"operatorUserId","operation","data","message","extra"}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;

    /**
     * In this stub a group notification can only be built from encoded bytes or a Parcel, unlike
     * RongCloud's GroupNotificationMessage, which also offers obtain(operatorUserId, operation,
     * data, message).
     */
    public GroupNotificationMessage(byte[] bytes) {
        JSONObject json = parseJson(bytes);
        operatorUserId = json.optString("operatorUserId");
        operation = json.optString("operation");
        data = json.optString("data");
        message = json.optString("message");
        readBaseFields(json);
    }

    /**
     * operatorUserId is decoded, encoded and parcelled but has no getter in this stub, unlike
     * RongCloud's class, which offers getOperatorUserId.
     */
    public String getOperation() { return operation; }

    public String getData() { return data; }

    public String getMessage() { return message; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operatorUserId", operatorUserId);
            json.put("operation", operation);
            json.put("data", data);
            json.put("message", message);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected GroupNotificationMessage(Parcel in) {
        operatorUserId = ParcelUtils.readFromParcel(in);
        operation = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorUserId);
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, data);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel source) { return new GroupNotificationMessage(source); }

        @Override
        public GroupNotificationMessage[] newArray(int size) { return new GroupNotificationMessage[size]; }
    };
}
