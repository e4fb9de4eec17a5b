// Stand-in for RongCloud IMLib's io.rong.message.DestructionCmdMessage (not served by any registry):
// a command telling the peer which burn-after-reading messages (by UId) were read; JSON {"uids":[...]}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:BRMsg", flag = MessageTag.NONE)
public class DestructionCmdMessage extends MessageContent {
    private final List<String> burnMessageUIds = new ArrayList<>();

    public DestructionCmdMessage() {
    }

    public void addBurnMessageUId(String uid) {
        if (uid != null && !burnMessageUIds.contains(uid)) burnMessageUIds.add(uid);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            JSONArray uids = new JSONArray();
            for (String uid : burnMessageUIds) uids.put(uid);
            json.put("uids", uids);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected DestructionCmdMessage(Parcel in) {
        in.readStringList(burnMessageUIds);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(burnMessageUIds);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<DestructionCmdMessage> CREATOR = new Creator<DestructionCmdMessage>() {
        @Override
        public DestructionCmdMessage createFromParcel(Parcel source) { return new DestructionCmdMessage(source); }

        @Override
        public DestructionCmdMessage[] newArray(int size) { return new DestructionCmdMessage[size]; }
    };
}
