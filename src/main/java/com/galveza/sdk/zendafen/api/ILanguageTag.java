/*
 * Returns the current locale tag, read from LocaleUtils on every call.
 */
package com.galveza.sdk.zendafen.api;

import app.hybrid.util.LocaleUtils;

public class ILanguageTag {

    /**
     * 获取当前的语言
     * @return String ：目前的语言，例如：zh-CN
     */
    public String getLanguageTag() {
        return LocaleUtils.INSTANCE.getLocaleTag();
    }
}
