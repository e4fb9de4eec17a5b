// Stand-in for RongCloud's sticker plugin io.rong.sticker.message.StickerMessage (not served by any
// registry): a sticker from a package; JSON {"packageId","stickerId","digest","type","width","height"}.
package io.rong.sticker.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:StkMsg", flag = MessageTag.ISCOUNTED)
public class StickerMessage extends MessageContent {
    private String packageId;
    private String stickerId;
    private String digest;
    private String type;
    private int width;
    private int height;

    public StickerMessage(byte[] data) {
        JSONObject json = parseJson(data);
        packageId = json.optString("packageId");
        stickerId = json.optString("stickerId");
        digest = json.optString("digest");
        type = json.optString("type");
        width = json.optInt("width");
        height = json.optInt("height");
        readBaseFields(json);
    }

    private StickerMessage() {
    }

    public static StickerMessage obtain(String packageId, String stickerId, String digest, String type, int width, int height) {
        StickerMessage message = new StickerMessage();
        message.packageId = packageId;
        message.stickerId = stickerId;
        message.digest = digest;
        message.type = type;
        message.width = width;
        message.height = height;
        return message;
    }

    public String getPackageId() { return packageId; }

    public String getStickerId() { return stickerId; }

    public String getDigest() { return digest; }

    public String getType() { return type; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageId", packageId);
            json.put("stickerId", stickerId);
            json.put("digest", digest);
            json.put("type", type);
            json.put("width", width);
            json.put("height", height);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected StickerMessage(Parcel in) {
        packageId = ParcelUtils.readFromParcel(in);
        stickerId = ParcelUtils.readFromParcel(in);
        digest = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        width = in.readInt();
        height = in.readInt();
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, packageId);
        ParcelUtils.writeToParcel(dest, stickerId);
        ParcelUtils.writeToParcel(dest, digest);
        ParcelUtils.writeToParcel(dest, type);
        dest.writeInt(width);
        dest.writeInt(height);
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<StickerMessage> CREATOR = new Creator<StickerMessage>() {
        @Override
        public StickerMessage createFromParcel(Parcel source) { return new StickerMessage(source); }

        @Override
        public StickerMessage[] newArray(int size) { return new StickerMessage[size]; }
    };
}
