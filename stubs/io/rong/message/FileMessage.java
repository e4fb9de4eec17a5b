// Stand-in for RongCloud IMLib's io.rong.message.FileMessage (not served by any registry): a file
// message; JSON {"name","size","type","fileUrl","localPath","extra","user"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = parseJson(data);
        readMediaFields(json, "fileUrl");
        size = json.optLong("size");
        type = json.has("type") ? json.optString("type") : null;
        readBaseFields(json);
    }

    /** A file message for uri; a local file also gives its name, size and type (its extension). */
    public static FileMessage obtain(Uri uri) {
        FileMessage message = new FileMessage();
        if (uri == null) return message;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            message.setLocalPath(uri.getScheme() == null ? Uri.fromFile(new File(uri.toString())) : uri);
            File file = new File(uri.getPath());
            message.setName(file.getName());
            message.size = file.length();
        } else {
            message.setMediaUrl(uri);
            message.setName(uri.getLastPathSegment());
        }
        String name = message.getName();
        if (name != null && name.lastIndexOf('.') > 0 && !name.endsWith(".")) {
            message.type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        }
        return message;
    }

    public Uri getFileUrl() { return getMediaUrl(); }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        if (getName() != null) words.add(getName());
        return words;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            putMediaFields(json, "fileUrl");
            json.put("size", size);
            if (type != null) json.put("type", type);
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected FileMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        size = in.readLong();
        type = ParcelUtils.readFromParcel(in);
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getName());
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) { return new FileMessage(source); }

        @Override
        public FileMessage[] newArray(int size) { return new FileMessage[size]; }
    };
}
