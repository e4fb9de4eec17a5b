package com.altano.base.utils;

import android.text.TextUtils;

import com.altano.base.cache.Cache;

/**
 * The deployment's branding and feature switches. The startup copies assets/config.json into
 * Cache: its "image", "message" and "component" sections under the prefixes "image_",
 * "message_" and "component_". A switch is the component value "true"/"false"; a switch the
 * config leaves out keeps the app's normal behaviour.
 */
public class QYConfigUtils {

    /**
     * An image reference such as "res://name" or a URL; "" when not configured.
     */
    public static String getImage(String key) {
        return Cache.get("image_" + key, "");
    }

    public static String getMessage(String key) {
        return Cache.get("message_" + key, "");
    }

    public static String getComponent(String key) {
        return Cache.get("component_" + key, "");
    }

    private static boolean isOn(String key, boolean defaultValue) {
        String value = getComponent(key);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static boolean hasChat() {
        return isOn("has-chat", true);
    }

    public static boolean needBanner() {
        return isOn("need-banner", true);
    }

    public static boolean needUserAgreement() {
        return isOn("need-user-agreement", true);
    }

    public static boolean needLatestPost() {
        return isOn("need-latest-post", true);
    }

    public static boolean needCommonSettings() {
        return isOn("need-common-settings", true);
    }

    public static boolean needRegister() {
        return isOn("need-register", true);
    }

    public static boolean needForgetPassword() {
        return isOn("need-forget-password", true);
    }

    /**
     * Off unless the deployment turns it on.
     */
    public static boolean needSafetyAction() {
        return isOn("need-safety-action", false);
    }
}
