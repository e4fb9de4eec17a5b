package com.galveza.component_chat.utils;

import android.text.TextUtils;

import com.altano.appresource.util.MatchUrl;
import com.altano.appresource.config.BaseInfo;

/**
 * Recognises links to a video live page of the app's own server written without a scheme (e.g.
 * "example.com/videolive/room?id=1"), which UrlUtil.isLink does not take.
 */
public class VideoLiveLinkUtils {

    public static boolean checkLink(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(BaseInfo.URL)) {
            return false;
        }
        String value = text.trim();
        if (value.contains(" ") || value.contains("\n")) {
            return false;
        }
        return value.toLowerCase().contains("videolive") && MatchUrl.matchUrl(BaseInfo.URL, value);
    }
}
