// Stand-in for RongCloud IMLib's io.rong.message.ImageMessage (not served by any registry): a picture
// message with its local file, its URL, a thumbnail and the thumbnail's base64 text; JSON
// {"content"(base64),"imageUri","thumbUri","localPath","isFull","extra","user"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private String base64;
    private boolean isFull;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parseJson(data);
        base64 = json.has("content") ? json.optString("content") : null;
        readMediaFields(json, "imageUri");
        String thumb = json.optString("thumbUri");
        if (!TextUtils.isEmpty(thumb)) thumUri = Uri.parse(thumb);
        isFull = json.optBoolean("isFull");
        readBaseFields(json);
    }

    /** A picture whose thumbnail is thumbUri and whose file is localUri. */
    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumbUri;
        message.setLocalPath(localUri);
        return message;
    }

    /** A picture of a local file, which is its own thumbnail; isFull sends the original. */
    public static ImageMessage obtain(Uri localUri, boolean isFull) {
        ImageMessage message = obtain(localUri, localUri);
        message.isFull = isFull;
        return message;
    }

    public Uri getThumUri() { return thumUri; }

    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }

    public Uri getLocalUri() { return getLocalPath(); }

    public void setLocalUri(Uri localUri) { setLocalPath(localUri); }

    public Uri getRemoteUri() { return getMediaUrl(); }

    public String getBase64() { return base64; }

    public void setBase64(String base64) { this.base64 = base64; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (base64 != null) json.put("content", base64);
            putMediaFields(json, "imageUri");
            if (thumUri != null) json.put("thumbUri", thumUri.toString());
            if (isFull) json.put("isFull", true);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected ImageMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        thumUri = ParcelUtils.readFromParcel(in, Uri.class);
        base64 = ParcelUtils.readFromParcel(in);
        isFull = in.readInt() == 1;
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, base64);
        dest.writeInt(isFull ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) { return new ImageMessage(source); }

        @Override
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
