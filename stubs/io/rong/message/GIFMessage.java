// Stand-in for RongCloud IMLib's io.rong.message.GIFMessage (not served by any registry): an animated
// picture message; JSON {"gifDataSize","width","height","remoteUrl","localPath","extra","user"}.
package io.rong.message;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {
    private long gifDataSize;
    private int width;
    private int height;

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        JSONObject json = parseJson(data);
        readMediaFields(json, "remoteUrl");
        gifDataSize = json.optLong("gifDataSize");
        width = json.optInt("width");
        height = json.optInt("height");
        readBaseFields(json);
    }

    /** A GIF of a local file; its byte size and pixel size are read from the file. */
    public static GIFMessage obtain(Uri localUri) {
        GIFMessage message = new GIFMessage();
        message.setLocalPath(localUri);
        if (localUri != null && localUri.getPath() != null) {
            File file = new File(localUri.getPath());
            message.gifDataSize = file.length();
            message.setName(file.getName());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            message.width = Math.max(options.outWidth, 0);
            message.height = Math.max(options.outHeight, 0);
        }
        return message;
    }

    public Uri getLocalUri() { return getLocalPath(); }

    public void setLocalUri(Uri localUri) { setLocalPath(localUri); }

    public Uri getRemoteUri() { return getMediaUrl(); }

    public long getGifDataSize() { return gifDataSize; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            putMediaFields(json, "remoteUrl");
            json.put("gifDataSize", gifDataSize);
            json.put("width", width);
            json.put("height", height);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected GIFMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        gifDataSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        dest.writeLong(gifDataSize);
        dest.writeInt(width);
        dest.writeInt(height);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        @Override
        public GIFMessage createFromParcel(Parcel source) { return new GIFMessage(source); }

        @Override
        public GIFMessage[] newArray(int size) { return new GIFMessage[size]; }
    };
}
