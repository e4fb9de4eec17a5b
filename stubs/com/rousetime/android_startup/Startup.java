// Stand-in for android-startup (com.rousetime.android_startup), which no registry serves: one
// start-up task. StartupManager runs create() after every task listed in dependencies(), on the main
// thread or on a worker thread as callCreateOnMainThread() says; await() blocks until the worker
// tasks whose waitOnMainThread() is true have finished.
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public interface Startup<T> {

    T create(Context context);

    /** Task classes that must finish before this one starts; null or empty for none. */
    List<Class<? extends Startup<?>>> dependencies();

    boolean callCreateOnMainThread();

    boolean waitOnMainThread();
}
