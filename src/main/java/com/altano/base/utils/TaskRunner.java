package com.altano.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work (device SDK calls) on a background thread and hands the result to the main
 * thread. A failing task is logged and its callback is not called.
 */
public class TaskRunner {

    public interface Callback<R> {
        void onComplete(R result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        EXECUTOR.execute(() -> {
            try {
                R result = callable.call();
                MAIN.post(() -> callback.onComplete(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
