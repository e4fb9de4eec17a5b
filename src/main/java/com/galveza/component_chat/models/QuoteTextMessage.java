/*
 * Carries a chat reply under the "AY:QuoteMsg" tag. It holds the reply text; the quoted message's
 * sender id and name, text, type and two extra strings; and the base class's user and mention
 * info. These fields move three ways: encode and the byte-array constructor use a JSON object for
 * the wire, writeToParcel and the Parcel constructor use a fixed field order, and obtain or the
 * setters build one in code. Static helpers work on the quoted Message itself: jsonBeQuoteMsg
 * packs it into a JSON string, parseBeQuoteMsg rebuilds a Message from that shape, and
 * beQuoteContentText gives a short preview text for it.
 */
package com.galveza.component_chat.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.R;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 引用消息
 */

@MessageTag(value = "AY:QuoteMsg", flag = 3)
public class QuoteTextMessage extends MessageContent {
    private static final String TAG = "QuoteTextMessage";

    /**
     * 回复的文本内容
     */
    private String content;

    /**
     * 被回复信息的发送者ID
     */
    private String quoteMsgSenderId;

    /**
     * 被回复信息的发送者名称
     */
    private String quoteMsgSenderName;

    /**
     * 被回复的消息
     */
    private String quoteMsg;

    /**
     * 被回复的消息Type
     */
    private String quoteMsgType;

    /**
     * 被回复的消息的extra
     */
    private String quoteMsgSourceExtra;

    /**
     * 被回复流程At消息的extra
     */
    private String quoteFlowAtMsgExtra;

    /**
     * 发给对方的
     */
    public String extra;

    /**
     * Leaves every field null; obtain starts from this and fills the fields by setter.
     */
    public QuoteTextMessage() {
    }

    /**
     * Sets only the reply text. The quoted-message fields and extra stay null, so encode leaves
     * their keys out.
     */
    public QuoteTextMessage(String content) {
        setContent(content);
    }

    /**
     * Kept in this class's own public field. encode writes it only when non-empty, and
     * writeToParcel writes it first, so the Parcel constructor must read it first.
     */
    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    /**
     * 解析表情
     */
    private String getEmotion(String content) {
        // Replaces every "[/uHEX]" token with the character at that code point, so "a[/u263A]b"
        // becomes "a☺b". Hex beyond int range, or a value above 0x10FFFF, leaves the token as it
        // is. Content must be non-null, since Pattern.matcher rejects null.
        Pattern r = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = r.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String emoji;
            try {
                emoji = String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16)));
            } catch (IllegalArgumentException e) {
                emoji = m.group(0);
            }
            // quoteReplacement keeps a decoded "$" or "\" literal: "[/u24]" decodes to "$", which
            // appendReplacement would otherwise read as a group reference and throw on.
            m.appendReplacement(sb, Matcher.quoteReplacement(emoji));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, quoteMsgSenderId);
        // Writes the raw field, not the getter, so an empty name stays empty after parceling,
        // whereas encode sends the sender id in its place.
        ParcelUtils.writeToParcel(dest, quoteMsgSenderName);
        ParcelUtils.writeToParcel(dest, quoteMsg);
        ParcelUtils.writeToParcel(dest, quoteMsgType);
        ParcelUtils.writeToParcel(dest, quoteMsgSourceExtra);
        ParcelUtils.writeToParcel(dest, quoteFlowAtMsgExtra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public byte[] encode() {
        // Content is always written, after getEmotion. extra is written only when non-empty, and
        // every other key only when its value is non-null, so the byte-array constructor leaves
        // absent fields null.
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("content", getEmotion(getContent()));
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }

            if (getQuoteMsgSenderId() != null) {
                jsonObj.putOpt("quoteMsgSenderId", getQuoteMsgSenderId());
            }
            // The getter falls back to the sender id. When no name was set but an id was, this key
            // carries the id, and a decoded copy then reports the id as its name.
            if (getQuoteMsgSenderName() != null) {
                jsonObj.putOpt("quoteMsgSenderName", getQuoteMsgSenderName());
            }
            if (getQuoteMsg() != null) {
                jsonObj.putOpt("quoteMsg", getQuoteMsg());
            }
            if (getQuoteMsgType() != null) {
                jsonObj.putOpt("quoteMsgType", getQuoteMsgType());
            }
            if (getQuoteMsgSourceExtra() != null) {
                jsonObj.putOpt("quoteMsgSourceExtra", getQuoteMsgSourceExtra());
            }
            if (getQuoteFlowAtMsgExtra() != null) {
                jsonObj.putOpt("quoteFlowAtMsgExtra", getQuoteFlowAtMsgExtra());
            }
            // User and mention info come from base-class helpers and are nested as JSON objects
            // under "user" and "mentionedInfo".
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (org.json.JSONException e) {
            // A JSONException is only logged: keys put before it stay, and the partial object is
            // still encoded.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            // The method returns null only if UTF-8 is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverse of encode: each key found is copied into its field with optString, and a missing key
     * leaves the field null.
     */
    public QuoteTextMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Payloads of 40960 bytes or more are only logged; parsing still goes on.
            if (null != data && data.length >= 1024 * 40) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // If parsing fails, or "user" or "mentionedInfo" is not a JSON object, the exception
            // is logged and fields set before it remain. A bad "user" also skips "mentionedInfo".
            org.json.JSONObject jsonObj = new org.json.JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("quoteMsgSenderId")) {
                setQuoteMsgSenderId(jsonObj.optString("quoteMsgSenderId"));
            }
            if (jsonObj.has("quoteMsgSenderName")) {
                setQuoteMsgSenderName(jsonObj.optString("quoteMsgSenderName"));
            }

            if (jsonObj.has("quoteMsg")) {
                setQuoteMsg(jsonObj.optString("quoteMsg"));
            }
            if (jsonObj.has("quoteMsgType")) {
                setQuoteMsgType(jsonObj.optString("quoteMsgType"));
            }

            if (jsonObj.has("quoteMsgSourceExtra")) {
                setQuoteMsgSourceExtra(jsonObj.optString("quoteMsgSourceExtra"));
            }

            if (jsonObj.has("quoteFlowAtMsgExtra")) {
                setQuoteFlowAtMsgExtra(jsonObj.optString("quoteFlowAtMsgExtra"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
                // Base-class helpers turn the nested objects written by encode back into UserInfo
                // and MentionedInfo.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }


    }


    /**
     * 获取回复的文本内容
     *
     * @return 回复的文本内容
     */
    public String getContent() {
        return content;
    }


    /**
     * 获取被回复信息的发送者ID
     *
     * @return 被回复信息的发送者ID
     */
    public String getQuoteMsgSenderId() {
        return quoteMsgSenderId;
    }

    /**
     * 获取被回复信息的发送者名称
     *
     * @return 被回复信息的发送者名称
     */
    public String getQuoteMsgSenderName() {
        // Falls back to the sender id when the name is null or empty: name "" and id "u1" give
        // "u1".
        return TextUtils.isEmpty(quoteMsgSenderName) ? quoteMsgSenderId : quoteMsgSenderName;
    }


    /**
     * 获取被回复的消息
     *
     * @return 被回复的消息
     */
    public String getQuoteMsg() {
        return quoteMsg;
    }

    /**
     * 获取被回复的消息类型Type
     *
     * @return 被回复的消息类型Type
     */
    public String getQuoteMsgType() {
        return quoteMsgType;
    }

    /**
     * 获取被回复的消息的extra
     *
     * @return 被回复的消息的extra
     */
    public String getQuoteMsgSourceExtra() {
        return quoteMsgSourceExtra;
    }

    /**
     * 获取被回复流程At消息的extra
     *
     * @return 被回复流程At消息的extra
     */
    public String getQuoteFlowAtMsgExtra() {
        return quoteFlowAtMsgExtra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置被回复信息的发送者ID
     *
     * @param quoteMsgSenderId 被回复信息的发送者ID
     */
    public void setQuoteMsgSenderId(String quoteMsgSenderId) {
        this.quoteMsgSenderId = quoteMsgSenderId;
    }


    /**
     * 设置被回复信息的发送者名称
     *
     * @param quoteMsgSenderName 被回复信息的发送者名称
     */
    public void setQuoteMsgSenderName(String quoteMsgSenderName) {
        this.quoteMsgSenderName = quoteMsgSenderName;
    }


    /**
     * 设置被回复的消息
     *
     * @param quoteMsg 被回复的消息
     */
    public void setQuoteMsg(String quoteMsg) {
        this.quoteMsg = quoteMsg;
    }


    /**
     * 设置被回复的消息类型Type
     *
     * @param quoteMsgType 被回复的消息类型Type
     */
    public void setQuoteMsgType(String quoteMsgType) {
        this.quoteMsgType = quoteMsgType;
    }

    /**
     * 设置被回复的消息的extra
     *
     * @param quoteMsgSourceExtra 被回复的消息的extra
     */
    public void setQuoteMsgSourceExtra(String quoteMsgSourceExtra) {
        this.quoteMsgSourceExtra = quoteMsgSourceExtra;
    }

    /**
     * 设置被回复流程At消息的extra
     *
     * @param quoteFlowAtMsgExtra 被回复流程At消息的extra
     */
    public void setQuoteFlowAtMsgExtra(String quoteFlowAtMsgExtra) {
        this.quoteFlowAtMsgExtra = quoteFlowAtMsgExtra;
    }

    /**
     * 构造函数。
     *
     * @param content             回复的文本内容
     * @param quoteMsgSenderId    被回复信息的发送者ID
     * @param quoteMsgSenderName  被回复信息的发送者名称
     * @param quoteMsg            被回复的消息
     * @param quoteMsgType        被回复的消息类型Type
     * @param quoteMsgSourceExtra 被回复的消息的extra
     * @return QuoteTextMessage QuoteTextMessage
     */
    public static QuoteTextMessage obtain(String content, String quoteMsgSenderId, String quoteMsgSenderName, String quoteMsg, String quoteMsgType, String quoteMsgSourceExtra) {

        // obtain sets neither quoteFlowAtMsgExtra nor extra; call their setters afterwards when
        // they are needed.
        QuoteTextMessage model = new QuoteTextMessage();

        model.setContent(content);
        model.setQuoteMsgSenderId(quoteMsgSenderId);
        model.setQuoteMsgSenderName(quoteMsgSenderName);
        model.setQuoteMsg(quoteMsg);
        model.setQuoteMsgType(quoteMsgType);
        model.setQuoteMsgSourceExtra(quoteMsgSourceExtra);
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 用于获取搜索关键字的内容。
     */
    @Override
    public List<String> getSearchableWord() {
        // Only the reply text is offered for search, not the quoted text; a null content is added
        // as null.
        List<String> wordList = new ArrayList<String>();
        wordList.add(content);
        return wordList;
    }

    /**
     * 从JSON中还原被引用的消息
     */
    public static Message parseBeQuoteMsg(String jsonString) {
        // Reads the shape jsonBeQuoteMsg writes. A null string, or an object without "extra",
        // yields null.
        if (jsonString == null) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(jsonString);
        MessageContent msgContent = null;
        if (jsonObject.containsKey("extra")) {
            // "messageType" picks the content class. "extra" holds that content's own JSON, which
            // is passed to that class's byte-array constructor.
            String fromObjectName = jsonObject.getString("messageType");
            String json = jsonObject.getString("extra");
            String messageUId = jsonObject.getString("messageUId");

            if (fromObjectName.equals("RC:FileMsg")) {
                msgContent = new FileMessage(json.getBytes());
            } else if (fromObjectName.equals("RC:TxtMsg")) {
                TextMessage textMessage = new TextMessage(json.getBytes());
                msgContent = textMessage;
            } else if (fromObjectName.equals("RC:ImgTextMsg")) {
                msgContent = new RichContentMessage(json.getBytes());
            } else if (fromObjectName.equals("RC:ImgMsg")) {
                msgContent = new ImageMessage(json.getBytes());
                String extraFromImageMessage = msgContent.getExtra();
                if (!TextUtils.isEmpty(extraFromImageMessage)) {
                    msgContent.setExtra(extraFromImageMessage);
                }
            } else if (fromObjectName.equals("AY:QuoteMsg")) {
                msgContent = new QuoteTextMessage(json.getBytes());
            } else if (fromObjectName.equals("QY:SightMsg")) {
                msgContent = new QYSightMessage(json.getBytes());

            } else if (fromObjectName.equals("RC:GIFMsg")) {//表情消息类型
                msgContent = new GIFMessage(json.getBytes());
            } else if (fromObjectName.equals("QY:FlowAtMsg")) {//流程@消息解析
                msgContent = new FlowAtChatMessage(json.getBytes());
            }

            // A messageType not matched above leaves msgContent null, yet a Message is still built
            // from the top-level target, conversation type, sent time, sender and UId.
            Message mMessage = Message.obtain(jsonObject.getString("targetId"), Conversation.ConversationType.setValue(jsonObject.getIntValue("conversationType")), msgContent);
            mMessage.setSentTime(jsonObject.getLong("sentTime"));
            mMessage.setSenderUserId(jsonObject.getString("senderUserId"));
            mMessage.setObjectName(fromObjectName);
            mMessage.setUId(messageUId);
            return mMessage;
        }
        return null;
    }

    /**
     * Gives a one-line preview of a quoted message. Text and quote messages give their text;
     * pictures, GIFs and video give a string resource; files give a resource plus the file name;
     * links give a resource plus the title; flow-at messages give the notice description; anything
     * else gives "". Example: a FileMessage named "a.pdf" gives the file tag followed by "a.pdf".
     */
    public static String beQuoteContentText(Message message) {
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage || message.getContent() instanceof GIFMessage) {
            return AppResourceUtils.getResourceString(R.string.qy_chat_tag_pic);
        } else if (message.getContent() instanceof QuoteTextMessage) {
            return ((QuoteTextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof FileMessage) {
            return AppResourceUtils.getResourceString(R.string.qy_chat_tag_file) + ((FileMessage) message.getContent()).getName();
        } else if (message.getContent() instanceof QYSightMessage) {
            return AppResourceUtils.getResourceString(R.string.qy_chat_tag_video);
        } else if (message.getContent() instanceof RichContentMessage) {
            return AppResourceUtils.getResourceString(R.string.qy_chat_tag_link) + ((RichContentMessage) message.getContent()).getTitle();
        } else if (message.getContent() instanceof FlowAtChatMessage) {
            return ((FlowAtChatMessage) message.getContent()).getNoticeContent().getDesc();
        } else {
            return "";
        }
    }

    /**
     * Packs a Message into the shape parseBeQuoteMsg reads: routing fields at the top level and
     * the object from FavMessageItem.jsonContent under "extra".
     */
    public static String jsonBeQuoteMsg(Context context, Message message) {
        JSONObject jsonObject = new JSONObject();
        JSONObject itemJson = FavMessageItem.jsonContent(context, message);
        jsonObject.put("senderUserId", message.getSenderUserId());
        jsonObject.put("messageUId", message.getUId());
        jsonObject.put("messageType", message.getObjectName());
        jsonObject.put("conversationType", message.getConversationType().getValue());
        jsonObject.put("targetId", message.getTargetId());
        jsonObject.put("sentTime", message.getSentTime());

        jsonObject.put("extra", itemJson);
        // The flow-at extra is copied to the top level, or set to "" when the content object lacks
        // it, so the key is always present. parseBeQuoteMsg does not read this top-level copy.
        if (itemJson.containsKey("quoteFlowAtMsgExtra")) {
            jsonObject.put("quoteFlowAtMsgExtra", itemJson.getString("quoteFlowAtMsgExtra"));
        } else {
            jsonObject.put("quoteFlowAtMsgExtra", "");
        }
        return jsonObject.toJSONString();
    }

    /**
     * 实现 Parcelable 协议
     */
    public static final Creator<QuoteTextMessage> CREATOR = new Creator<QuoteTextMessage>() {
        @Override
        public QuoteTextMessage createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads fields in the order writeToParcel
            // wrote them.
            return new QuoteTextMessage(source);
        }

        @Override
        public QuoteTextMessage[] newArray(int size) {
            return new QuoteTextMessage[size];
        }
    };


    /**
     * Must read in exactly the order writeToParcel writes: extra, content, the six quote fields,
     * then user and mention info. Any change to one side must be made on the other.
     */
    public QuoteTextMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setQuoteMsgSenderId(ParcelUtils.readFromParcel(in));
        setQuoteMsgSenderName(ParcelUtils.readFromParcel(in));
        setQuoteMsg(ParcelUtils.readFromParcel(in));
        setQuoteMsgType(ParcelUtils.readFromParcel(in));
        setQuoteMsgSourceExtra(ParcelUtils.readFromParcel(in));
        setQuoteFlowAtMsgExtra(ParcelUtils.readFromParcel(in));
        setUserInfo((ParcelUtils.<UserInfo>readFromParcel(in, UserInfo.class)));
        setMentionedInfo(ParcelUtils.<MentionedInfo>readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public String toString() {
        // Prints raw fields, so an empty sender name shows as empty here even though
        // getQuoteMsgSenderName() would return the id.
        return "QuoteTextMessage{" +
                "content='" + content + '\'' +
                ", quoteMsgSenderId='" + quoteMsgSenderId + '\'' +
                ", quoteMsgSenderName='" + quoteMsgSenderName + '\'' +
                ", quoteMsg='" + quoteMsg + '\'' +
                ", quoteMsgType='" + quoteMsgType + '\'' +
                ", quoteMsgSourceExtra='" + quoteMsgSourceExtra + '\'' +
                ", quoteFlowAtMsgExtra='" + quoteFlowAtMsgExtra + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Prefers a stored name; otherwise it asks RongUserInfoManager for the info of userId. The
     * lookup uses the argument, but when nothing usable comes back it returns this message's own
     * quoteMsgSenderId.
     */
    public String getQuoteMsgSenderName(String userId) {
        if (!TextUtils.isEmpty(quoteMsgSenderName)) {
            return quoteMsgSenderName;
        }
        String quoteMsgSenderName = "";
        try {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {
                // Not cached, so a later call looks the user up again.
                return this.quoteMsgSenderId;
            }
            quoteMsgSenderName = userInfo.getName();
        } catch (Exception e) {
            // If the lookup throws, "" is stored and returned; because it is empty, the next call
            // tries the lookup again.
            e.printStackTrace();
        }
        // A name found is cached in the field, so later calls to getQuoteMsgSenderName() and
        // encode() use it.
        this.quoteMsgSenderName = quoteMsgSenderName;
        return quoteMsgSenderName;
    }
}
