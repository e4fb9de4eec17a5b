package com.galveza.component.crash;

/**
 * What {@link Cockroach} reports once it is installed.
 */
public abstract class ExceptionHandler {

    /** An exception nothing caught on a thread other than the main one; that thread ends, the app goes on. */
    public abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception nothing caught on the main thread; the main loop is resumed, so the app goes on. */
    public abstract void onBandageExceptionHappened(Throwable throwable);

    /** The first main-thread exception was caught: from now on the app runs with a patched-up main loop. */
    public abstract void onEnterSafeMode();

    /**
     * The caught main-thread exception broke an activity's start, resume or drawing, so the screen
     * may stay black or frozen.
     */
    public abstract void onMayBeBlackScreen(Throwable throwable);
}
