// Stand-in for RongCloud IMKit's io.rong.imkit.utils.ExecutorHelper (not served by any registry):
// an executor that runs work on the main thread.
package io.rong.imkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Executor mainThread = main::post;

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
