package com.galveza.component_login.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs UI work once the window has settled, e.g. after the soft keyboard opened or closed and
 * the layout was redone.
 */
public final class ScheduleProcess {

    /** Time the keyboard takes to show or hide and the layout to follow. */
    public static final long SETTLE_DELAY_MS = 100L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ScheduleProcess() {
    }

    /** Runs the task on the main thread after the settle delay. */
    public static void observer(Runnable task) {
        MAIN.postDelayed(task, SETTLE_DELAY_MS);
    }
}
