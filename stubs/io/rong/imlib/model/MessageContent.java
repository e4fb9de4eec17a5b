// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent (not served by any registry): the
// base of every message body. A body encodes itself to JSON bytes (encode) and is rebuilt from them by
// its (byte[]) constructor; this base carries the sender's user info, mentions, extra text and the
// burn-after-reading flag, with JSON helpers for them.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private String extra;
    private boolean destruct;
    private long destructTime;

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public MentionedInfo getMentionedInfo() { return mentionedInfo; }

    public void setMentionedInfo(MentionedInfo mentionedInfo) { this.mentionedInfo = mentionedInfo; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    public boolean isDestruct() { return destruct; }

    /** Words a local message search matches against; none by default. */
    public List<String> getSearchableWord() {
        return null;
    }

    /** The user info as {"id","name","portrait"}, or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) json.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) json.put("portrait", userInfo.getPortraitUri().toString());
            if (!TextUtils.isEmpty(userInfo.getExtra())) json.put("extra", userInfo.getExtra());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null) return null;
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) return null;
        String portrait = json.optString("portrait");
        UserInfo info = new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        if (json.has("extra")) info.setExtra(json.optString("extra"));
        return info;
    }

    /** The mentions as {"type","userIdList","mentionedContent"}, or null when there are none. */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null || mentionedInfo.getType() == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().getValue());
            JSONArray ids = new JSONArray();
            if (mentionedInfo.getMentionedUserIdList() != null) {
                for (String id : mentionedInfo.getMentionedUserIdList()) ids.put(id);
            }
            json.put("userIdList", ids);
            if (mentionedInfo.getMentionedContent() != null) json.put("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Reads mentions written by getJsonMentionInfo, or the bean form {"type":"ALL",
     * "mentionedUserIdList":[...],"mentionedContent":...} that a JSON library writes from MentionedInfo.
     */
    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        if (json == null) return null;
        Object type = json.opt("type");
        MentionedInfo.MentionedType mentionedType;
        if (type instanceof Number) {
            mentionedType = MentionedInfo.MentionedType.valueOf(((Number) type).intValue());
        } else if (type instanceof String) {
            try {
                mentionedType = MentionedInfo.MentionedType.valueOf((String) type);
            } catch (IllegalArgumentException e) {
                mentionedType = MentionedInfo.MentionedType.NONE;
            }
        } else {
            return null;
        }
        JSONArray ids = json.optJSONArray("userIdList");
        if (ids == null) ids = json.optJSONArray("mentionedUserIdList");
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) list.add(ids.optString(i));
        }
        return new MentionedInfo(mentionedType, list, json.has("mentionedContent") ? json.optString("mentionedContent") : null);
    }

    /** Puts the base fields (extra, user, mentionedInfo, burn flag) into a body's JSON. */
    protected void putBaseFields(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(getExtra())) json.put("extra", getExtra());
        JSONObject user = getJSONUserInfo();
        if (user != null) json.put("user", user);
        JSONObject mention = getJsonMentionInfo();
        if (mention != null) json.put("mentionedInfo", mention);
        if (destruct) {
            json.put("isBurnAfterRead", true);
            json.put("burnDuration", destructTime);
        }
    }

    /** Reads what putBaseFields wrote; "mentionedInfo" may also be JSON text. */
    protected void readBaseFields(JSONObject json) {
        if (json.has("extra")) setExtra(json.optString("extra"));
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        Object mention = json.opt("mentionedInfo");
        if (mention instanceof JSONObject) {
            setMentionedInfo(parseJsonToMentionInfo((JSONObject) mention));
        } else if (mention instanceof String && !TextUtils.isEmpty((String) mention)) {
            try {
                setMentionedInfo(parseJsonToMentionInfo(new JSONObject((String) mention)));
            } catch (JSONException ignored) {
            }
        }
        destruct = json.optBoolean("isBurnAfterRead");
        destructTime = json.optLong("burnDuration");
    }

    /** Parses body bytes as a JSON object; an empty object when they are missing or malformed. */
    protected static JSONObject parseJson(byte[] data) {
        if (data == null) return new JSONObject();
        try {
            return new JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
