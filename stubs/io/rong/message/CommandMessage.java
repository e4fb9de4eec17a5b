// Stand-in for RongCloud IMLib's io.rong.message.CommandMessage (not served by any registry): a
// command (name + data text) that is delivered but never stored; JSON {"name","data"}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {
    private String name;
    private String data;

    /**
     * In this stub a command can only be built from encoded bytes or a Parcel, unlike RongCloud's
     * CommandMessage, which also offers obtain(name, data) to build one for sending.
     */
    public CommandMessage(byte[] bytes) {
        JSONObject json = parseJson(bytes);
        name = json.optString("name");
        data = json.optString("data");
    }

    public String getName() { return name; }

    public String getData() { return data; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected CommandMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, data);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {
        @Override
        public CommandMessage createFromParcel(Parcel source) { return new CommandMessage(source); }

        @Override
        public CommandMessage[] newArray(int size) { return new CommandMessage[size]; }
    };
}
