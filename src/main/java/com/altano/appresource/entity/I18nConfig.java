package com.altano.appresource.entity;

/**
 * A language the app offers: its locale key (e.g. "zh-CN") and the name shown for it.
 */
public class I18nConfig {

    private String key;
    private String value;

    public static I18nConfig of(String key, String value) {
        I18nConfig config = new I18nConfig();
        config.key = key;
        config.value = value;
        return config;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
