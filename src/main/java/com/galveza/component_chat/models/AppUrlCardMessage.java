/*
 * Defines a custom IM message carried as JSON. write puts all ten fields into a JSON object, and
 * read takes them back under the same keys, so the two key lists must stay identical. The
 * byte-array and Parcel constructors both go through the inherited decode. CREATOR lets Android
 * rebuild the message from a Parcel. The setters let a sender fill in a card before it is encoded.
 */
package com.galveza.component_chat.models;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 应用分享卡片: a shared page of an app (appName, its system sysName with icon sysIconName / sysIconColor, of the enterprise entName) that opens newRouteUrl; keyColumn / keyColumnValue name the record shown, extraInfo carries what the app passed along.
 */
@MessageTag(value = "QY:AppUrlCard", flag = MessageTag.ISCOUNTED)
public class AppUrlCardMessage extends QYJsonMessage {
    private String appName;
    private String entName;
    private String sysName;
    private String keyColumn;
    private String keyColumnValue;
    private String sysIconName;
    private String sysIconColor;
    private String content;
    private String newRouteUrl;
    /**
     * extraInfo is kept as a raw fastjson object rather than typed fields, so it carries whatever
     * keys the app put into it.
     */
    private JSONObject extraInfo;

    /**
     * The no-arg constructor leaves every field null for the setters to fill.
     */
    public AppUrlCardMessage() {
    }

    public AppUrlCardMessage(byte[] data) {
        decode(data);
    }

    /**
     * Reads back the byte array stored in the Parcel and decodes it in the same way as the
     * byte-array constructor does.
     */
    public AppUrlCardMessage(Parcel in) {
        decode(in.createByteArray());
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public String getKeyColumnValue() {
        return keyColumnValue;
    }

    public void setKeyColumnValue(String keyColumnValue) {
        this.keyColumnValue = keyColumnValue;
    }

    public String getSysIconName() {
        return sysIconName;
    }

    public void setSysIconName(String sysIconName) {
        this.sysIconName = sysIconName;
    }

    public String getSysIconColor() {
        return sysIconColor;
    }

    public void setSysIconColor(String sysIconColor) {
        this.sysIconColor = sysIconColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewRouteUrl() {
        return newRouteUrl;
    }

    public void setNewRouteUrl(String newRouteUrl) {
        this.newRouteUrl = newRouteUrl;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    protected void write(JSONObject json) {
        // Each key here must match the key used in read. Fields that are still null are put as
        // null values, which fastjson leaves out when it serializes by default.
        json.put("extraInfo", extraInfo);
        json.put("appName", appName);
        json.put("entName", entName);
        json.put("sysName", sysName);
        json.put("keyColumn", keyColumn);
        json.put("keyColumnValue", keyColumnValue);
        json.put("sysIconName", sysIconName);
        json.put("sysIconColor", sysIconColor);
        json.put("content", content);
        json.put("newRouteUrl", newRouteUrl);
    }

    @Override
    protected void read(JSONObject json) {
        // fastjson's getJSONObject and getString return null for absent keys. A payload missing
        // some keys therefore decodes with those fields null instead of throwing.
        extraInfo = json.getJSONObject("extraInfo");
        appName = json.getString("appName");
        entName = json.getString("entName");
        sysName = json.getString("sysName");
        keyColumn = json.getString("keyColumn");
        keyColumnValue = json.getString("keyColumnValue");
        sysIconName = json.getString("sysIconName");
        sysIconColor = json.getString("sysIconColor");
        content = json.getString("content");
        newRouteUrl = json.getString("newRouteUrl");
    }

    /**
     * Android locates the Parcelable factory by this exact static field name. createFromParcel
     * goes through the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<AppUrlCardMessage> CREATOR = new Creator<AppUrlCardMessage>() {
        @Override
        public AppUrlCardMessage createFromParcel(Parcel source) {
            return new AppUrlCardMessage(source);
        }

        @Override
        public AppUrlCardMessage[] newArray(int size) {
            return new AppUrlCardMessage[size];
        }
    };
}
