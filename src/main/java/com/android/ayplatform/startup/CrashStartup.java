/*
 * Installs Cockroach as the crash handler at startup, on the main thread without making the main
 * thread wait. Uncaught and bandage exceptions are reported to Sentry, and a suspected black
 * screen is passed to the handler that was the default before installation.
 */
package com.android.ayplatform.startup;

import android.content.Context;
import android.os.Looper;

import com.galveza.component.crash.Cockroach;
import com.galveza.component.crash.ExceptionHandler;

import io.sentry.Sentry;

import java.util.List;

import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

public class CrashStartup extends AndroidStartup<String> {
    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return super.dependencies();
    }

    @Override
    public String create(Context context) {
        initCrashHandle(context);
        return CrashStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    private void initCrashHandle(Context context) {
        // Captured before install, so onMayBeBlackScreen hands off to the earlier handler rather
        // than to the one in place afterwards.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Cockroach.install(context, new ExceptionHandler() {
            @Override
            public void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                Sentry.captureException(throwable);
            }

            @Override
            public void onBandageExceptionHappened(Throwable throwable) {
                Sentry.captureException(throwable);
            }

            @Override
            public void onEnterSafeMode() {

            }

            @Override
            public void onMayBeBlackScreen(Throwable throwable) {

                // The new RuntimeException is reported against the main thread; nothing happens
                // when there was no earlier default handler.
                Thread thread = Looper.getMainLooper().getThread();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, new RuntimeException("black screen"));
                }
            }
        });
    }
}
