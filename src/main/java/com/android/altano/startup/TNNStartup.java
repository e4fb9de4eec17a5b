package com.android.altano.startup;

import android.content.Context;

import com.rousetime.android_startup.AndroidStartup;

/**
 * Place of the TNN face-detection module in the start order. The module needs nothing at start:
 * FaceDetectorActivity extracts its model and creates the detector when it opens, so this task
 * only reports itself. Worker thread; nothing waits for it.
 */
public class TNNStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        return TNNStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
