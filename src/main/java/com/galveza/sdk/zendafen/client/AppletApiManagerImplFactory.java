/*
 * Function0 that constructs a new AppletApiManagerImpl. AppletApiManagerImpl's synchronized lazy
 * holder invokes it once, on the first getINSTANCE call, to create the singleton.
 */
package com.galveza.sdk.zendafen.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppletApiManagerImplFactory extends Lambda<AppletApiManagerImpl> implements Function0<AppletApiManagerImpl> {
    public static final AppletApiManagerImplFactory INSTANCE = new AppletApiManagerImplFactory();

    public AppletApiManagerImplFactory() {
        super(0);
    }

    @Override
    public final AppletApiManagerImpl invoke() {
        return new AppletApiManagerImpl();
    }
}
