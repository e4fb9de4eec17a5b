package com.galveza.component.speechrecognition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Turns a recorded voice file into text with the iFlytek engine. One instance serves one request;
 * {@link #destroy()} releases it.
 * <p>
 * Recognition waits for the engine to report its start-up. The engine of this build
 * (stubs/com/iflytek) reports that it is unavailable and takes no audio, so every request ends in
 * one final error frame.
 */
public class SpeechToTextUtility {

    private static final String TAG = "SpeechToTextUtility";
    /** The engine's start-up code for success. */
    private static final int INIT_SUCCESS = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private Integer initCode;
    private Runnable pending;
    private boolean destroyed;

    /** Old-style answer: the whole text or an error. */
    public interface RecognizerListener {
        void onBack(RecognizeData data);
    }

    public SpeechToTextUtility(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context, code -> {
            initCode = code;
            if (pending != null) {
                Runnable request = pending;
                pending = null;
                request.run();
            }
        });
    }

    public void recognize(String path, RecognizeResult result) {
        recognize(path, 8000, false, data -> {
            if (data.isLast() && result != null) {
                result.onResult(new RecognizeResult.ResultData(data.getData(), data.isError()));
            }
        });
    }

    public void recognize(String path, int sampleRate, RecognizerListener listener) {
        recognize(path, sampleRate, false, data -> {
            if (data.isLast() && listener != null) {
                listener.onBack(data);
            }
        });
    }

    /**
     * @param sampleRate rate the file was recorded at (8000 or 16000)
     * @param everyFrame whether partial text is delivered as it arrives, not only the last frame
     */
    public void recognize(String path, int sampleRate, boolean everyFrame, RecognizeListener listener) {
        pending = () -> start(path, sampleRate, listener);
        if (initCode != null) {
            Runnable request = pending;
            pending = null;
            request.run();
        }
    }

    private void start(String path, int sampleRate, RecognizeListener listener) {
        if (destroyed || recognizer == null) {
            return;
        }
        if (initCode != INIT_SUCCESS) {
            Log.w(TAG, "speech engine unavailable (" + initCode + "), cannot recognize " + path);
            deliver(listener, new RecognizeData("", true, true));
            return;
        }
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizer.setParameter("sample_rate", String.valueOf(sampleRate));
        // This engine offers no call to write the decoded file into, so nothing can be recognized.
        Log.w(TAG, "speech engine takes no audio input, cannot recognize " + path);
        deliver(listener, new RecognizeData("", true, true));
    }

    private void deliver(RecognizeListener listener, RecognizeData data) {
        if (listener != null) {
            mainHandler.post(() -> {
                if (!destroyed) {
                    listener.onResult(data);
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
        pending = null;
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }
}
