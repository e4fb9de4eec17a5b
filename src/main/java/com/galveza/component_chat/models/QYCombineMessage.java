/*
 * Describes a combined forward as a media message whose file holds the forwarded messages, while
 * the JSON body carries only what the card needs: title, file name, remote and local paths,
 * conversation type, the name and summary lists, extra and the sender's user info. The byte
 * constructor and encode use the same keys, and the parcel passes just those bytes, so a parcelled
 * copy keeps everything encode writes. obtain starts an outgoing message from a local file.
 */
package com.galveza.component_chat.models;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发消息: several messages forwarded as one. The messages themselves are a JSON file
 * (uploaded to remoteUrl, written at localPath); the card shows title, the senders' names
 * (nameList) and up to a few summary lines, and conversationType tells where they came from.
 */
@MessageTag(value = "QY:CombineMsg", flag = MessageTag.ISCOUNTED)
public class QYCombineMessage extends MediaMessageContent {
    private String title;
    /**
     * Stays PRIVATE when the received JSON has no conversationType key.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Both lists start empty and the byte constructor replaces them through toList, so they are
     * empty rather than null when the JSON lacks them.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> summaryList = new ArrayList<>();

    public QYCombineMessage() {
    }

    public QYCombineMessage(byte[] data) {
        // Everything runs in one try: a failure keeps the fields set before it and leaves the rest
        // at their defaults, e.g. a bad user object leaves all the other fields read.
        try {
            JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            title = json.getString("title");
            setName(json.getString("name"));
            // Only a non-empty remoteUrl is turned into a Uri; otherwise the media URL stays null.
            if (!TextUtils.isEmpty(json.getString("remoteUrl"))) {
                setMediaUrl(Uri.parse(json.getString("remoteUrl")));
            }
            if (!TextUtils.isEmpty(json.getString("localPath"))) {
                setLocalPath(Uri.parse(json.getString("localPath")));
            }
            if (json.containsKey("conversationType")) {
                conversationType = Conversation.ConversationType.setValue(json.getIntValue("conversationType"));
            }
            nameList = toList(json.getJSONArray("nameList"));
            summaryList = toList(json.getJSONArray("summaryList"));
            if (json.containsKey("extra")) {
                setExtra(json.getString("extra"));
            }
            JSONObject user = json.getJSONObject("user");
            if (user != null) {
                // The user object is re-parsed as an org.json object because the inherited
                // parseJsonToUserInfo takes that type.
                setUserInfo(parseJsonToUserInfo(new org.json.JSONObject(user.toJSONString())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QYCombineMessage(Parcel in) {
        this(in.createByteArray());
    }

    /**
     * Turns a JSON array into a list of strings, and null into an empty list; a non-string item
     * becomes its text.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    /** A combined message whose messages are in the local JSON file at url. */
    public static QYCombineMessage obtain(Uri url) {
        QYCombineMessage message = new QYCombineMessage();
        message.setLocalPath(url);
        // A null url, or one without a path, leaves the name unset; a path ending in
        // /cache/merge.json gives the name merge.json.
        if (url != null && url.getPath() != null) {
            message.setName(new File(url.getPath()).getName());
        }
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("name", getName());
        if (getMediaUrl() != null) {
            json.put("remoteUrl", getMediaUrl().toString());
        }
        if (getLocalPath() != null) {
            json.put("localPath", getLocalPath().toString());
        }
        // A null conversationType is written as 1, so the key is always present for the reader.
        json.put("conversationType", conversationType == null ? 1 : conversationType.getValue());
        json.put("nameList", nameList);
        json.put("summaryList", summaryList);
        if (getExtra() != null) {
            json.put("extra", getExtra());
        }
        if (getJSONUserInfo() != null) {
            json.put("user", JSON.parseObject(getJSONUserInfo().toString()));
        }
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public List<String> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(List<String> summaryList) {
        this.summaryList = summaryList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the encoded bytes go into the parcel, and the Parcel constructor hands them
        // straight to the byte constructor.
        dest.writeByteArray(encode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QYCombineMessage> CREATOR = new Creator<QYCombineMessage>() {
        @Override
        public QYCombineMessage createFromParcel(Parcel source) {
            return new QYCombineMessage(source);
        }

        @Override
        public QYCombineMessage[] newArray(int size) {
            return new QYCombineMessage[size];
        }
    };
}
