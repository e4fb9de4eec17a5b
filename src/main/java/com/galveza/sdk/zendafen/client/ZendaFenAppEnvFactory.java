/*
 * Function0 that builds a new ZendaFenAppEnv. The synchronized lazy in ZendaFenAppEnv calls it
 * once, when the class initializes INSTANCE.
 */
package com.galveza.sdk.zendafen.client;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ZendaFenAppEnvFactory extends Lambda<ZendaFenAppEnv> implements Function0<ZendaFenAppEnv> {
    public static final ZendaFenAppEnvFactory INSTANCE = new ZendaFenAppEnvFactory();

    public ZendaFenAppEnvFactory() {
        super(0);
    }

    @Override
    public final ZendaFenAppEnv invoke() {
        return new ZendaFenAppEnv();
    }
}
