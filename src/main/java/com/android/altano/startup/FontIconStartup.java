package com.android.altano.startup;

import android.content.Context;

import com.galveza.fontlib.FontIconUtil;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Loads the icon fonts (default and "ay" strategies) that the workflow and app icons draw with.
 * Main thread; waits, so FontIconUtil.getInstance() is never null on a screen.
 */
public class FontIconStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        FontIconUtil.init(context);
        return FontIconStartup.class.getSimpleName();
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
