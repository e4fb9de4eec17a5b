/*
 * Custom IM message content tagged AY:UpdatePlacard. Unlike the other AY type, it treats content
 * itself as a JSON object holding title, entId, msg and onlineVersion. The byte[] constructor
 * stores the raw content and extra strings, then parses content into those four fields. The Parcel
 * constructor and writeToParcel carry all six strings in a fixed order, while encode emits only
 * content and extra.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Only ISCOUNTED is set, so this type is counted toward unread totals without the persisted flag.
 */
@MessageTag(value = "AY:UpdatePlacard", flag = MessageTag.ISCOUNTED)
public class UpdatePlacardMessage extends MessageContent {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "extra")
    private String extra;

    private String title;
    private String entId;
    private String msg;
    /**
     * Filled only from the content object and carried through Parcel like the other fields.
     */
    private String onlineVersion;
    public UpdatePlacardMessage() {

    }

    /**
     * Reads in the order writeToParcel writes: content, extra, title, entId, msg, onlineVersion;
     * the two methods must change together.
     */
    public UpdatePlacardMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.title = ParcelUtils.readFromParcel(in);
        this.entId = ParcelUtils.readFromParcel(in);
        this.msg = ParcelUtils.readFromParcel(in);
        this.onlineVersion = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest,title);
        ParcelUtils.writeToParcel(dest,entId);
        ParcelUtils.writeToParcel(dest,msg);
        ParcelUtils.writeToParcel(dest,onlineVersion);
    }

    public static final Parcelable.Creator<UpdatePlacardMessage> CREATOR = new Parcelable.Creator<UpdatePlacardMessage>() {
        public UpdatePlacardMessage createFromParcel(Parcel source) {
            return new UpdatePlacardMessage(source);
        }

        public UpdatePlacardMessage[] newArray(int size) {
            return new UpdatePlacardMessage[size];
        }
    };

    /**
     * Keeps extra as a raw string, while content is parsed a second time to fill the four placard
     * fields. Example: content {"title":"T","msg":"M"} sets title and msg and leaves entId and
     * onlineVersion null.
     */
    public UpdatePlacardMessage(byte[] data) {
        try {
            JSONObject jsonObj = JSON.parseObject(new String(data));
            if (jsonObj.containsKey("extra")) {
                extra = jsonObj.getString("extra");
            }
            if (jsonObj.containsKey("content")) {
                content = jsonObj.getString("content");

                // A content string that is not valid JSON throws here and is caught below, leaving
                // all four placard fields null. The null check guards against a parse that returns
                // no object.
                JSONObject content_object = JSON.parseObject(content);
                if (content_object != null){
                    if (content_object.containsKey("title")){
                        title = content_object.getString("title");
                    }
                    if (content_object.containsKey("entId")){
                        entId = content_object.getString("entId");
                    }
                    if (content_object.containsKey("msg")){
                        msg = content_object.getString("msg");
                    }
                    if (content_object.containsKey("onlineVersion")){
                        onlineVersion = content_object.getString("onlineVersion");
                    }
                }

            }
        } catch (Exception e) {
            System.out.println("数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Sends only the non-empty values of content and extra as UTF-8 JSON. Changing title or msg
     * through their setters does not reach the payload unless content is rebuilt to match. Returns
     * null if encoding fails.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject JsonObj = new JSONObject();
            if (!TextUtils.isEmpty(content)) {
                JsonObj.put("content", content);
            }
            if (!TextUtils.isEmpty(extra)) {
                JsonObj.put("extra", extra);
            }
            return JsonObj.toJSONString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
