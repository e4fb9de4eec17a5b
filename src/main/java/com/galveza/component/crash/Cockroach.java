package com.galveza.component.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the app alive through uncaught exceptions: the main thread's message loop is restarted
 * after each exception that escapes it, and other threads' exceptions only end their thread. Every
 * caught exception goes to the installed {@link ExceptionHandler}.
 */
public final class Cockroach {

    private static ExceptionHandler exceptionHandler;
    private static boolean installed;
    private static boolean safeMode;

    private Cockroach() {
    }

    public static synchronized void install(Context context, ExceptionHandler handler) {
        if (installed || handler == null) {
            return;
        }
        installed = true;
        exceptionHandler = handler;
        // The main thread gets here only before the guarded loop below has started.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                exceptionHandler.onUncaughtExceptionHappened(thread, throwable));
        new Handler(Looper.getMainLooper()).post(Cockroach::loopForever);
    }

    /** Runs the main message loop, starting it again after every exception that ends it. */
    private static void loopForever() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                onMainThreadException(e);
            }
        }
    }

    private static void onMainThreadException(Throwable throwable) {
        if (!safeMode) {
            safeMode = true;
            exceptionHandler.onEnterSafeMode();
        }
        exceptionHandler.onBandageExceptionHappened(throwable);
        if (brokeScreen(throwable)) {
            exceptionHandler.onMayBeBlackScreen(throwable);
        }
    }

    /** Whether the exception was thrown while an activity was being started, resumed or drawn. */
    private static boolean brokeScreen(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            String className = element.getClassName();
            String method = element.getMethodName();
            if ("android.view.Choreographer".equals(className)
                    || "android.app.servertransaction.TransactionExecutor".equals(className)
                    || ("android.app.ActivityThread".equals(className)
                    && (method.startsWith("handleLaunchActivity") || method.startsWith("performLaunchActivity")
                    || method.startsWith("handleResumeActivity") || method.startsWith("handleRelaunchActivity")))) {
                return true;
            }
        }
        return false;
    }
}
