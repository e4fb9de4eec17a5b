// Stand-in for RongCloud IMLib's io.rong.message.SightMessage (not served by any registry): a short
// video message; JSON {"sightUrl","localPath","name","duration","size","extra","user"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;
    private long size;

    public SightMessage(byte[] data) {
        JSONObject json = parseJson(data);
        readMediaFields(json, "sightUrl");
        duration = json.optInt("duration");
        size = json.optLong("size");
        readBaseFields(json);
    }

    public int getDuration() { return duration; }

    public long getSize() { return size; }

    /**
     * This stub writes no thumbnail into the body, unlike the SDK's SightMessage, which also sends
     * a base64 thumbnail of the video under "content".
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            putMediaFields(json, "sightUrl");
            json.put("duration", duration);
            json.put("size", size);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected SightMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        duration = in.readInt();
        size = in.readLong();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getName());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        dest.writeInt(duration);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) { return new SightMessage(source); }

        @Override
        public SightMessage[] newArray(int size) { return new SightMessage[size]; }
    };
}
