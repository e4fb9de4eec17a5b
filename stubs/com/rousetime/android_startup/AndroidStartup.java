// Stand-in for android-startup (com.rousetime.android_startup), which no registry serves: the base
// class of the app's start-up tasks; by default a task depends on nothing.
package com.rousetime.android_startup;

import java.util.List;

public abstract class AndroidStartup<T> implements Startup<T> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return null;
    }
}
