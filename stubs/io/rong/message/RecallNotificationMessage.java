// Stand-in for RongCloud IMLib's io.rong.message.RecallNotificationMessage (not served by any
// registry): what a recalled message turns into; JSON {"operatorId","recallTime","originalObjectName",
// "recallContent","recallActionTime"}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;
    private String recallContent;
    private long recallActionTime;
    /** The recalled body, kept on this device only (not encoded). */
    private MessageContent originalMessageContent;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = parseJson(data);
        operatorId = json.optString("operatorId");
        recallTime = json.optLong("recallTime");
        originalObjectName = json.optString("originalObjectName");
        recallContent = json.has("recallContent") ? json.optString("recallContent") : null;
        recallActionTime = json.optLong("recallActionTime");
        readBaseFields(json);
    }

    public String getOperatorId() { return operatorId; }

    public long getRecallTime() { return recallTime; }

    public void setRecallContent(String recallContent) { this.recallContent = recallContent; }

    public void setRecallActionTime(long recallActionTime) { this.recallActionTime = recallActionTime; }

    public void setOriginalMessageContent(MessageContent content) { this.originalMessageContent = content; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operatorId", operatorId);
            json.put("recallTime", recallTime);
            json.put("originalObjectName", originalObjectName);
            if (recallContent != null) json.put("recallContent", recallContent);
            json.put("recallActionTime", recallActionTime);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected RecallNotificationMessage(Parcel in) {
        operatorId = ParcelUtils.readFromParcel(in);
        recallTime = in.readLong();
        originalObjectName = ParcelUtils.readFromParcel(in);
        recallContent = ParcelUtils.readFromParcel(in);
        recallActionTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorId);
        dest.writeLong(recallTime);
        ParcelUtils.writeToParcel(dest, originalObjectName);
        ParcelUtils.writeToParcel(dest, recallContent);
        dest.writeLong(recallActionTime);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel source) { return new RecallNotificationMessage(source); }

        @Override
        public RecallNotificationMessage[] newArray(int size) { return new RecallNotificationMessage[size]; }
    };
}
