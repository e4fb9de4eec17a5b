/*
 * Holds one chat message and turns a server reply into its display form. convertData writes the
 * reply text onto an existing item and picks its type from the reply-type string. For app and
 * person replies it also parses the extra JSON into a list, and a null reply goes to toErrorData
 * instead. The item is Serializable so it can travel in an Intent, and the list adapter later
 * rewrites its type and isLast fields while binding.
 */
package com.android.ayplatform.smartai.data;

import com.alibaba.fastjson.JSON;
import com.android.ayplatform.smartai.StringIds;
import com.altano.appresource.util.AppResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AiMessageItem implements Serializable {
    private String content;
    /**
     * Raw list whose element type follows type: AiAppItem for TYPE_APP and AiPersonItem for
     * TYPE_PERSON; other types leave it as it was.
     */
    private ArrayList extra;
    private MessageDirection direction;
    private long msgTime;
    private AiMessageType type;
    /**
     * The constructor does not set this, so it starts false until the adapter recomputes it from
     * list position; toString leaves it out.
     */
    private boolean isLast;

    public AiMessageItem(String content, ArrayList extra, MessageDirection direction, long msgTime, AiMessageType type) {
        this.content = content;
        this.extra = extra;
        this.direction = direction;
        this.msgTime = msgTime;
        this.type = type;
    }

    /**
     * Mutates aiMessageItem in place and returns nothing; signUp, onlyChat, others and unknown
     * types change only the type, so extra keeps whatever it held before.
     */
    public static void convertData(AiMessageItem aiMessageItem, AiReplayItem result){
        if (result == null) {
            AiMessageItem.toErrorData(aiMessageItem);
        } else {
            // If parsing throws, the content is already set, and the item falls back to plain
            // text so no app or person type is left with its previous extra.
            try {
                aiMessageItem.setContent(result.getReplyContent());
                // A null reply type makes the string switch throw NullPointerException, which the
                // catch turns into TYPE_TEXT with the reply content already set.
                switch (result.getReplyType()){
                    case "openApp":
                        aiMessageItem.setType(AiMessageType.TYPE_APP);
                        aiMessageItem.setExtra((ArrayList<AiAppItem>) JSON.parseArray(result.getExtraData(), AiAppItem.class));
                        break;
                    case "findPerson":
                        aiMessageItem.setType(AiMessageType.TYPE_PERSON);
                        aiMessageItem.setExtra((ArrayList<AiPersonItem>) JSON.parseArray(result.getExtraData(), AiPersonItem.class));
                        break;
                    case "signUp":
                        aiMessageItem.setType(AiMessageType.TYPE_SIGN);
                        break;
                    case "onlyChat":
                        aiMessageItem.setType(AiMessageType.TYPE_TEXT);
                        break;
                    case "others":
                        aiMessageItem.setType(AiMessageType.TYPE_TEXT);
                        break;
                    default:
                        aiMessageItem.setType(AiMessageType.TYPE_TEXT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                aiMessageItem.setType(AiMessageType.TYPE_TEXT);
            }
        }
    }

    /**
     * 转换为错误数据。
     */
    public static AiMessageItem toErrorData(AiMessageItem aiMessageItem) {
        // Only content and type are replaced; extra, direction and msgTime stay, and the same
        // instance is returned so the call can be chained.
        aiMessageItem.setContent(AppResourceUtils.getResourceString(StringIds.replyError));
        aiMessageItem.setType(AiMessageType.TYPE_TEXT);
        return aiMessageItem;
    }

    public String getContent() {
        return content;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public ArrayList getExtra() {
        return extra;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public AiMessageType getType() {
        return type;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(MessageDirection direction) {
        this.direction = direction;
    }

    public void setExtra(ArrayList extra) {
        this.extra = extra;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setType(AiMessageType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AiMessageItem(" +
                "content=" + content +
                ", extra=" + extra +
                ", direction=" + direction +
                ", msgTime=" + msgTime +
                ", type=" + type +
                ")";
    }
}
