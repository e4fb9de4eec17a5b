// Stand-in for RongCloud's location plugin io.rong.imlib.location.message.LocationMessage (not served
// by any registry): a place (latitude, longitude, name) with a map thumbnail; JSON {"latitude",
// "longitude","poi","content"(thumbnail base64),"imgUri","extra","user"}.
package io.rong.imlib.location.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private String base64;
    private Uri imgUri;

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject json = parseJson(data);
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = json.optString("poi");
        base64 = json.has("content") ? json.optString("content") : null;
        String img = json.optString("imgUri");
        if (!TextUtils.isEmpty(img)) imgUri = Uri.parse(img);
        readBaseFields(json);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    public double getLat() { return lat; }

    public double getLng() { return lng; }

    public String getPoi() { return poi; }

    public String getBase64() { return base64; }

    public Uri getImgUri() { return imgUri; }

    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", lat);
            json.put("longitude", lng);
            json.put("poi", poi == null ? "" : poi);
            if (base64 != null) json.put("content", base64);
            if (imgUri != null) json.put("imgUri", imgUri.toString());
            putBaseFields(json);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected LocationMessage(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        poi = ParcelUtils.readFromParcel(in);
        base64 = ParcelUtils.readFromParcel(in);
        imgUri = ParcelUtils.readFromParcel(in, Uri.class);
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        ParcelUtils.writeToParcel(dest, poi);
        ParcelUtils.writeToParcel(dest, base64);
        ParcelUtils.writeToParcel(dest, imgUri);
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel source) { return new LocationMessage(source); }

        @Override
        public LocationMessage[] newArray(int size) { return new LocationMessage[size]; }
    };
}
