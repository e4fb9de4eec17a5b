/*
 * Builds the default WebView user-agent string from the SDK's platform version and the current
 * locale tag. The instance method and the static method both delegate to the Companion, so by
 * default they return the same string, rebuilt on each call.
 */
package com.galveza.sdk.zendafen.api;

import com.galveza.sdk.zendafen.ZendaFenSdk;

import app.hybrid.util.LocaleUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class IWebViewUserAgent {
    public static final Companion Companion = new Companion(null);

    public String getWebViewUserAgent() {
        return Companion.getDefaultUserAgent();
    }

    public static final String getDefaultUserAgent() {
        return Companion.getDefaultUserAgent();
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getDefaultUserAgent() {
            // For platform version 3 and locale tag zh-CN, the result is the fixed prefix followed
            // by 3/lan_zh-CN.
            return "/Nimbus/NimbusVersion" + ZendaFenSdk.Companion.getINSTANCE().getConfig().getPlatformVersion() + "/lan_" + LocaleUtils.INSTANCE.getLocaleTag();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
