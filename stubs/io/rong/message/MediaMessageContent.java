// Stand-in for RongCloud IMLib's io.rong.message.MediaMessageContent (not served by any registry): a
// message body with a file: its local path, its media URL and its file name.
package io.rong.message;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() { return localPath; }

    public void setLocalPath(Uri localPath) { this.localPath = localPath; }

    public Uri getMediaUrl() { return mediaUrl; }

    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /** Puts localPath under "localPath" and the media URL under urlKey. */
    protected void putMediaFields(JSONObject json, String urlKey) throws JSONException {
        if (localPath != null) json.put("localPath", localPath.toString());
        if (mediaUrl != null) json.put(urlKey, mediaUrl.toString());
        if (!TextUtils.isEmpty(name)) json.put("name", name);
    }

    protected void readMediaFields(JSONObject json, String urlKey) {
        String local = json.optString("localPath");
        if (!TextUtils.isEmpty(local)) localPath = Uri.parse(local);
        String url = json.optString(urlKey);
        if (!TextUtils.isEmpty(url)) mediaUrl = Uri.parse(url);
        if (json.has("name")) name = json.optString("name");
    }
}
