package com.altano.appresource.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors.
 */
public class ThreadPoolConfig {

    /** One thread, so IM requests run one after another in the order they were made. */
    public static final ExecutorService imExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-executor");
        thread.setDaemon(true);
        return thread;
    });
}
