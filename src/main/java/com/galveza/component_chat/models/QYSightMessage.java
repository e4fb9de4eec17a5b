/*
 * Describes a short video message: the byte constructor and encode map duration, size, name, the
 * base64 thumbnail, the uploaded and local URIs, extra and user info to and from one JSON object,
 * and obtain builds an outgoing message from a local file. thumbUri is kept only across a parcel,
 * where it is written after the encoded bytes.
 */
package com.galveza.component_chat.models;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 小视频消息: a short video (sightUrl once uploaded, localPath on the sending device) with its
 * length in seconds, its size in bytes and a small thumbnail as base64 JPEG ("content").
 * thumbUri is the thumbnail's local file and does not travel.
 */
@MessageTag(value = "QY:SightMsg", flag = MessageTag.ISCOUNTED)
public class QYSightMessage extends MediaMessageContent {
    private int duration;
    private long size;
    private String base64;
    private Uri thumbUri;

    public QYSightMessage() {
    }

    public QYSightMessage(byte[] data) {
        // Any failure is caught and printed; fields read before it keep their values and the rest
        // stay at their defaults. A missing duration or size reads as 0.
        try {
            JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            base64 = json.getString("content");
            duration = json.getIntValue("duration");
            size = json.getLongValue("size");
            setName(json.getString("name"));
            // The uploaded address travels under the key sightUrl, which encode writes from
            // getMediaUrl.
            if (!TextUtils.isEmpty(json.getString("sightUrl"))) {
                setMediaUrl(Uri.parse(json.getString("sightUrl")));
            }
            if (!TextUtils.isEmpty(json.getString("localPath"))) {
                setLocalPath(Uri.parse(json.getString("localPath")));
            }
            if (json.containsKey("extra")) {
                setExtra(json.getString("extra"));
            }
            JSONObject user = json.getJSONObject("user");
            if (user != null) {
                setUserInfo(parseJsonToUserInfo(new org.json.JSONObject(user.toJSONString())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QYSightMessage(Parcel in) {
        this(in.createByteArray());
        // Must follow the byte read, matching writeToParcel; a null string means no thumbnail.
        String thumb = in.readString();
        thumbUri = thumb == null ? null : Uri.parse(thumb);
    }

    /** A video at localUrl (a file: URI) of duration seconds, to be sent. */
    public static QYSightMessage obtain(Uri localUrl, int duration) {
        QYSightMessage message = new QYSightMessage();
        message.setLocalPath(localUrl);
        // Set directly because duration and size have no setters.
        message.duration = duration;
        // A null url, or one without a path, leaves the name unset and size 0.
        if (localUrl != null && localUrl.getPath() != null) {
            File file = new File(localUrl.getPath());
            message.setName(file.getName());
            // File.length gives 0 for a missing file, so size is then 0; a 2048-byte file gives
            // 2048.
            message.size = file.length();
        }
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // The thumbnail goes under content, the key the byte constructor reads into base64.
        json.put("content", base64);
        json.put("duration", duration);
        json.put("size", size);
        json.put("name", getName());
        if (getMediaUrl() != null) {
            json.put("sightUrl", getMediaUrl().toString());
        }
        if (getLocalPath() != null) {
            json.put("localPath", getLocalPath().toString());
        }
        if (getExtra() != null) {
            json.put("extra", getExtra());
        }
        if (getJSONUserInfo() != null) {
            json.put("user", JSON.parseObject(getJSONUserInfo().toString()));
        }
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        // thumbUri is not part of encode, so a received or stored message has none until it is
        // set.
        dest.writeString(thumbUri == null ? null : thumbUri.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QYSightMessage> CREATOR = new Creator<QYSightMessage>() {
        @Override
        public QYSightMessage createFromParcel(Parcel source) {
            return new QYSightMessage(source);
        }

        @Override
        public QYSightMessage[] newArray(int size) {
            return new QYSightMessage[size];
        }
    };
}
