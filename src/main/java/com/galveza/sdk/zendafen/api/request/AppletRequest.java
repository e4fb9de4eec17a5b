/*
 * Wraps one AppletRequestParam in a final field as the request passed when starting an applet.
 * Callers get instances from fromAppId, either the static method or the Companion's. The public
 * constructor ignores its marker argument and forwards to the private one.
 */
package com.galveza.sdk.zendafen.api.request;

import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppletRequest {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes the whole AppletRequestParam and performs no check, so a null param is stored as
         * given.
         */
        public final AppletRequest fromAppId(AppletRequestParam requestParam) {
            return new AppletRequest(requestParam, null);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private final AppletRequestParam requestParam;

    private AppletRequest(AppletRequestParam requestParam) {
        this.requestParam = requestParam;
    }

    public final AppletRequestParam getRequestParam() {
        return this.requestParam;
    }

    public AppletRequest(AppletRequestParam appletRequestParam, DefaultConstructorMarker defaultConstructorMarker) {
        this(appletRequestParam);
    }

    public static final AppletRequest fromAppId(AppletRequestParam param) {
        return Companion.fromAppId(param);
    }
}
