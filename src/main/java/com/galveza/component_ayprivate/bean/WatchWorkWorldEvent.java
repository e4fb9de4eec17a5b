/*
 * Carries one boolean watch flag: the no-argument constructor leaves it false, and the other
 * constructor sets it directly.
 */
package com.galveza.component_ayprivate.bean;

public class WatchWorkWorldEvent {
    public boolean isWatch() {
        return isWatch;
    }

    public void setWatch(boolean watch) {
        isWatch = watch;
    }

    public WatchWorkWorldEvent() {
    }

    public WatchWorkWorldEvent(boolean is) {
        isWatch = is;
    }

    private boolean isWatch;
}
