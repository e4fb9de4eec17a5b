package com.galveza.component.speechrecognition;

import android.content.Context;
import android.text.TextUtils;

/**
 * Start-up of the speech engine (iFlytek); safe to call more than once.
 */
public final class SpeechSDK {

    private SpeechSDK() {
    }

    public static void initSDK(Context context) {
        IflytekSpeech.initSDK(context, TextUtils.isEmpty(IflytekSpeech.appId) ? null : IflytekSpeech.appId);
    }
}
