package com.galveza.sdk.zendafen.helper;

import app.hybrid.util.LocaleUtils;

/**
 * Language of the requests the applet process sends.
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    /**
     * Value of the accept-language header, e.g. "zh-CN": the host's language tag provider when one
     * is configured, else the SDK locale.
     */
    public static String getAcceptLanguage() {
        return LocaleUtils.INSTANCE.getLanguageTag();
    }
}
