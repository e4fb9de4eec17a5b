// Stand-in for android-startup's StartupManager (com.rousetime.android_startup), which no registry
// serves. start() orders the tasks by their dependencies (throwing on a missing dependency or a
// cycle), runs main-thread tasks in that order on the calling thread and the others on worker
// threads, each only after its dependencies finished. await() blocks until every worker task that
// asks the main thread to wait has finished, or until the configured timeout.
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StartupManager {

    private static final String TAG = "StartupTrack";

    private final Context context;
    private final List<Startup<?>> startups;
    private final StartupConfig config;
    private CountDownLatch awaitLatch;

    private StartupManager(Context context, List<Startup<?>> startups, StartupConfig config) {
        this.context = context;
        this.startups = startups;
        this.config = config;
    }

    public StartupManager start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("start method must be call in MainThread.");
        }
        List<Startup<?>> sorted = sort();
        Map<Class<?>, CountDownLatch> done = new HashMap<>();
        int waiting = 0;
        for (Startup<?> startup : sorted) {
            done.put(startup.getClass(), new CountDownLatch(1));
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                waiting++;
            }
        }
        awaitLatch = new CountDownLatch(waiting);
        // Every worker task here runs on one cached pool made anew for each start(), whereas the
        // library runs each task on the executor that the task's createExecutor() returns.
        ExecutorService executor = Executors.newCachedThreadPool();
        for (Startup<?> startup : sorted) {
            if (startup.callCreateOnMainThread()) {
                run(startup, done);
            } else {
                executor.execute(() -> {
                    try {
                        run(startup, done);
                    } finally {
                        if (startup.waitOnMainThread()) {
                            awaitLatch.countDown();
                        }
                    }
                });
            }
        }
        executor.shutdown();
        return this;
    }

    public void await() {
        if (awaitLatch == null) {
            throw new IllegalStateException("must be call start method before call await method.");
        }
        try {
            if (!awaitLatch.await(config.getAwaitTimeout(), TimeUnit.MILLISECONDS)) {
                log(LoggerLevel.ERROR, "await timed out after " + config.getAwaitTimeout() + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(Startup<?> startup, Map<Class<?>, CountDownLatch> done) {
        try {
            for (Class<?> dependency : dependenciesOf(startup)) {
                done.get(dependency).await();
            }
            long begin = System.nanoTime();
            // The value create() returns is dropped here, whereas the library keeps each task's
            // result in its result cache so that later lookups find it.
            startup.create(context);
            log(LoggerLevel.DEBUG, startup.getClass().getSimpleName() + " created on "
                    + Thread.currentThread().getName() + " in " + (System.nanoTime() - begin) / 1000000 + " ms");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            done.get(startup.getClass()).countDown();
        }
    }

    /** Depth-first topological order; dependencies come before the tasks that need them. */
    private List<Startup<?>> sort() {
        Map<Class<?>, Startup<?>> byClass = new HashMap<>();
        for (Startup<?> startup : startups) {
            byClass.put(startup.getClass(), startup);
        }
        List<Startup<?>> sorted = new ArrayList<>();
        Map<Class<?>, Boolean> state = new HashMap<>(); // false = visiting, true = placed
        for (Startup<?> startup : startups) {
            visit(startup, byClass, state, sorted, new ArrayDeque<>());
        }
        return sorted;
    }

    private void visit(Startup<?> startup, Map<Class<?>, Startup<?>> byClass, Map<Class<?>, Boolean> state,
                       List<Startup<?>> sorted, Deque<Class<?>> path) {
        Class<?> key = startup.getClass();
        Boolean s = state.get(key);
        if (Boolean.TRUE.equals(s)) {
            return;
        }
        if (Boolean.FALSE.equals(s)) {
            throw new IllegalStateException("lack of dependencies or have circle dependencies: " + path);
        }
        state.put(key, false);
        path.push(key);
        for (Class<?> dependency : dependenciesOf(startup)) {
            Startup<?> next = byClass.get(dependency);
            if (next == null) {
                throw new IllegalStateException(dependency.getSimpleName() + " not found, it is a dependency of "
                        + key.getSimpleName());
            }
            visit(next, byClass, state, sorted, path);
        }
        path.pop();
        state.put(key, true);
        sorted.add(startup);
    }

    private static List<Class<? extends Startup<?>>> dependenciesOf(Startup<?> startup) {
        List<Class<? extends Startup<?>>> dependencies = startup.dependencies();
        return dependencies == null ? new ArrayList<>() : dependencies;
    }

    private void log(LoggerLevel level, String message) {
        if (config.getLoggerLevel().ordinal() >= level.ordinal()) {
            if (level == LoggerLevel.ERROR) {
                Log.e(TAG, message);
            } else {
                Log.d(TAG, message);
            }
        }
    }

    public static class Builder {
        private final List<Startup<?>> startups = new ArrayList<>();
        private StartupConfig config = new StartupConfig.Builder().build();

        public Builder addStartup(Startup<?> startup) {
            startups.add(startup);
            return this;
        }

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, new ArrayList<>(startups), config);
        }
    }
}
