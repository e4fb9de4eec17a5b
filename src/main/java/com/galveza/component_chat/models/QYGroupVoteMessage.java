/*
 * Group vote message content for the RongCloud IM library, registered under the QY:GroupVote tag.
 * encode writes only content and extra as UTF-8 JSON. The byte constructor also pulls title,
 * surveyId and voteContent out of the JSON held in extra, so those three travel inside extra.
 * Parcel writing and reading use the same five fields in the same order.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 群投票
 */
@MessageTag(value = "QY:GroupVote", flag = 3)
public class QYGroupVoteMessage extends MessageContent {

    /**
     * content and extra are the only top-level keys that encode and the byte constructor use.
     */
    @JSONField(name = "content")
    private String content;

    //扩展字段
    @JSONField(name = "extra")
    private String extra;

    /**
     * Set only from the extra JSON or through setters; encode never writes them as separate keys.
     */
    private String title;
    private String voteContent;
    private int surveyId;

    public QYGroupVoteMessage() {
    }


    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Empty or null fields are left out of the JSON rather than written as empty values.
            if (!TextUtils.isEmpty(content)) {
                jsonObject.put("content", content);
            }

            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }

            return jsonObject.toJSONString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is printed and null is returned.
            return null;
        }

    }

    public String getContent() {
        return content;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getTitle() {
        return title;
    }

    public String getVoteContent() {
        return voteContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoteContent(String voteContent) {
        this.voteContent = voteContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order content, extra, title, surveyId, voteContent must match the reads in the
        // Parcel constructor.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, surveyId);
        ParcelUtils.writeToParcel(dest, voteContent);
    }

    public static final Creator<QYGroupVoteMessage> CREATOR = new Creator<QYGroupVoteMessage>() {

        @Override
        public QYGroupVoteMessage createFromParcel(Parcel source) {
            return new QYGroupVoteMessage(source);
        }

        @Override
        public QYGroupVoteMessage[] newArray(int size) {
            return new QYGroupVoteMessage[size];
        }
    };

    /**
     * Reads the five values in the order writeToParcel wrote them.
     */
    public QYGroupVoteMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setTitle(ParcelUtils.readFromParcel(in));
        setSurveyId(ParcelUtils.readIntFromParcel(in));
        setVoteContent(ParcelUtils.readFromParcel(in));

    }


    public QYGroupVoteMessage(byte[] data) {
        try {
            // A parse failure is caught below and leaves the fields at null and 0.
            JSONObject jsonObject = JSON.parseObject(new String(data));

            //固定字段
            if (jsonObject.containsKey("content")) {
                setContent(jsonObject.getString("content"));
            }

            //extra
            if (jsonObject.containsKey("extra")) {
                setExtra(jsonObject.getString("extra"));
                String extraStr = getExtra();
                // extra must itself hold a JSON object. For {"title":"Lunch","surveyId":7}, title
                // becomes Lunch, surveyId becomes 7, and voteContent stays null.
                if (!TextUtils.isEmpty(extraStr)) {
                    JSONObject extraJson = JSON.parseObject(extraStr);
                    if (extraJson != null) {
                        if (extraJson.containsKey("title")) {
                            setTitle(extraJson.getString("title"));
                        }

                        if (extraJson.containsKey("surveyId")) {
                            setSurveyId(extraJson.getIntValue("surveyId"));
                        }
                        if (extraJson.containsKey("voteContent")) {
                            setVoteContent(extraJson.getString("voteContent"));
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

}
