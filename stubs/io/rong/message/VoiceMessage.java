// Stand-in for RongCloud IMLib's io.rong.message.VoiceMessage (not served by any registry): a short
// voice message whose audio travels inside the body; JSON {"content"(base64 audio),"duration","extra","user"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import io.rong.common.FileUtils;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String base64;

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = parseJson(data);
        base64 = json.has("content") ? json.optString("content") : null;
        duration = json.optInt("duration");
        readBaseFields(json);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public Uri getUri() { return uri; }

    public int getDuration() { return duration; }

    public String getBase64() { return base64; }

    /** Carries the audio file as base64 when it can be read. */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (base64 == null && uri != null && uri.getPath() != null) {
                byte[] audio = FileUtils.file2byte(new File(uri.getPath()));
                if (audio != null) base64 = Base64.encodeToString(audio, Base64.NO_WRAP);
            }
            if (base64 != null) json.put("content", base64);
            json.put("duration", duration);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected VoiceMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        uri = ParcelUtils.readFromParcel(in, Uri.class);
        duration = in.readInt();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, uri);
        dest.writeInt(duration);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) { return new VoiceMessage(source); }

        @Override
        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
