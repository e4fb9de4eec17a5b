/*
 * Registers one set of activity lifecycle callbacks and keeps two counters: started activities,
 * for foreground and background, and created activities, for teardown of the whole UI. Registered
 * listeners are told when the started count rises to 1, when it falls to 0, and when the created
 * count falls to 0. initialize must run with the Application before any event can be counted.
 * Later calls do nothing.
 */
package com.altano.appresource.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app goes to the background or comes back, by counting started activities, and
 * when its last activity is destroyed.
 */
public class AppMonitor {

    /**
     * Called on the main thread.
     */
    public interface Callback {
        void onAppForeground();

        void onAppBackground();

        void onAppUIDestroyed();
    }

    private static final AppMonitor instance = new AppMonitor();

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private int startedCount;
    private int createdCount;
    private boolean initialized;

    public static AppMonitor get() {
        return instance;
    }

    public synchronized void initialize(Application application) {
        // Guards against registering twice, which would count every lifecycle event twice.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                createdCount++;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedCount++;
                // For example, starting A takes the count from 0 to 1 and fires foreground.
                // Opening B and then stopping A goes 1, 2, 1, and fires nothing.
                if (startedCount == 1) {
                    for (Callback callback : callbacks) {
                        callback.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The floor at zero keeps the count from going negative when a stop arrives for an
                // activity started before initialize ran.
                if (startedCount > 0) {
                    startedCount--;
                }
                // An activity recreated by a configuration change is stopped before its new
                // instance starts, so a single visible screen takes the count through 0 and fires
                // background and then foreground.
                if (startedCount == 0) {
                    for (Callback callback : callbacks) {
                        callback.onAppBackground();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (createdCount > 0) {
                    createdCount--;
                }
                if (createdCount == 0) {
                    for (Callback callback : callbacks) {
                        callback.onAppUIDestroyed();
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    public void register(Callback callback) {
        // Duplicates are ignored. The copy-on-write list lets the lifecycle loops iterate while
        // another callback is being added.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Whether no activity of the app is started (visible). */
    public boolean isAppBackground() {
        return startedCount == 0;
    }

    /** The number of started (visible) activities. */
    public int getActiveActivityCount() {
        return startedCount;
    }
}
