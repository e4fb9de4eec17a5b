package com.android.altano.startup;

import android.content.Context;

import com.altano.appresource.floatingview.FloatWindow;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Creates the app's float window (the button for web pages parked in the float) before the first
 * screen, so it follows every activity from the start; the home screen shows or hides it from the
 * "floatWeb" cache. Main thread; waits.
 */
public class FloatViewStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        FloatWindow.get();
        return FloatViewStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
