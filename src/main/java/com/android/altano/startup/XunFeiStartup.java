package com.android.altano.startup;

import android.content.Context;

import com.galveza.component.speechrecognition.IflytekSpeech;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Creates the iFlytek speech utility with the built-in app id, so voice input and voice-to-text
 * find it ready (their own initSDK calls then do nothing). Worker thread; nothing waits for it.
 */
public class XunFeiStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        IflytekSpeech.initSDK(context, null);
        return XunFeiStartup.class.getSimpleName();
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
