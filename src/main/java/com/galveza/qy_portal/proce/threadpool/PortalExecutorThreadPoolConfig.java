/*
 * Holds one static fixed-size executor that init must create before imExecutor is used; each call
 * to init replaces it with a new pool of processor count plus one threads.
 */
package com.galveza.qy_portal.proce.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PortalExecutorThreadPoolConfig {

    public static Executor imExecutor;

    public static void init() {
        initPortalExecutor();
    }

    private static void initPortalExecutor() {
            imExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }
}
