/*
 * Function0 that supplies ZendaFenAppClient's lazy API manager by returning AppletApiManagerImpl's
 * existing singleton, so it never constructs an instance of its own.
 */
package com.galveza.sdk.zendafen.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppletApiManagerFactory extends Lambda<AppletApiManagerImpl> implements Function0<AppletApiManagerImpl> {
    public static final AppletApiManagerFactory INSTANCE = new AppletApiManagerFactory();

    public AppletApiManagerFactory() {
        super(0);
    }

    @Override
    public final AppletApiManagerImpl invoke() {
        return AppletApiManagerImpl.Companion.getINSTANCE();
    }
}
