package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Base of the app's message bodies that travel as one JSON object: a subclass writes its fields in
 * write and reads them back in read; the sender's user info and the extra text travel too. A
 * parcel carries the encoded bytes.
 */
public abstract class QYJsonMessage extends MessageContent {

    protected QYJsonMessage() {
    }

    /** Reads data; malformed data leaves the fields empty. */
    protected void decode(byte[] data) {
        JSONObject json;
        try {
            json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (json == null) {
            return;
        }
        if (json.containsKey("extra")) {
            setExtra(json.getString("extra"));
        }
        JSONObject user = json.getJSONObject("user");
        if (user != null) {
            try {
                setUserInfo(parseJsonToUserInfo(new org.json.JSONObject(user.toJSONString())));
            } catch (org.json.JSONException ignored) {
            }
        }
        read(json);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        write(json);
        if (getExtra() != null) {
            json.put("extra", getExtra());
        }
        if (getJSONUserInfo() != null) {
            json.put("user", JSON.parseObject(getJSONUserInfo().toString()));
        }
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    protected abstract void write(JSONObject json);

    protected abstract void read(JSONObject json);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
