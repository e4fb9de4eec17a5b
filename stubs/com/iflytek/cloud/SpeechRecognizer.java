// Stand-in for the iFlytek MSC SDK's SpeechRecognizer (a vendor cloud speech SDK no registry
// serves). It keeps the parameters it is given, but there is no engine to initialise: the init
// listener is told so with SpeechError.ERROR_ENGINE_UNAVAILABLE, and nothing is ever recognized.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** Sets one parameter; the name SpeechConstant.PARAMS with a null value clears them all. */
    public boolean setParameter(String name, String value) {
        if (SpeechConstant.PARAMS.equals(name) && value == null) {
            parameters.clear();
        } else {
            parameters.put(name, value);
        }
        return true;
    }

    public void cancel() {
    }

    public void destroy() {
        parameters.clear();
    }
}
