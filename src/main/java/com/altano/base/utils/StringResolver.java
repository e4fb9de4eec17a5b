package com.altano.base.utils;

/**
 * Deployment texts (the "message" section of the config), e.g. "system_message" is the product
 * name used in prompts.
 */
public class StringResolver {

    public static String getString(String key) {
        return QYConfigUtils.getMessage(key);
    }

    public static String resolve(String key) {
        return getString(key);
    }
}
