package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.appresource.config.BaseInfo;

/**
 * Recognises links into a space of the app's own server that are written without a scheme, e.g.
 * "example.com/space-12/...", which UrlUtil.isLink does not take.
 */
public class CrossSpaceLinkUtils {

    public static boolean checkLink(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(BaseInfo.URL)) {
            return false;
        }
        String value = text.trim();
        if (value.contains(" ") || value.contains("\n")) {
            return false;
        }
        return value.contains("/" + BaseInfo.SPACE) && MatchUrl.matchUrl(BaseInfo.URL, value);
    }
}
