/*
 * Runs each submitted task on Android's main thread by posting it to a Handler bound to the main
 * Looper; one shared INSTANCE is reached directly, through getInstance, or through companion.get.
 */
package com.galveza.sdk.zendafen.media.picture.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final static Companion companion = new Companion();

    public final static MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        // post only queues the task and returns at once, so execute never runs the runnable
        // inline, even when it is called from the main thread.
        mainHandler.post(runnable);
    }


    public final static class Companion {

        private Companion() {
        }

        public final MainThreadExecutor get() {
            return MainThreadExecutor.getInstance();
        }


    }
}
