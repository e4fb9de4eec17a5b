package com.galveza.component.speechrecognition;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dictation with the iFlytek listening dialog: {@link #init()} opens the dialog, and the text
 * spoken (all segments joined, in order) goes to the {@link SpeechRecognListener} once the last
 * segment has arrived; an engine error goes there as its message.
 */
public class SpeechToTextUI {

    /** Receives the dictated text, or the engine's error message. */
    public interface SpeechRecognListener {
        void onRecognzier(String text);

        void onRecognzierError(String error);
    }

    private final Context context;
    private String voicePath;
    private SpeechRecognListener listener;
    private SpeechRecognizer recognizer;
    private RecognizerDialog dialog;
    /** Segments by their "sn", so a corrected segment replaces the earlier one. */
    private final Map<String, String> segments = new LinkedHashMap<>();

    public SpeechToTextUI(Context context) {
        this.context = context;
    }

    /** Where the engine saves the recorded audio (wav). */
    public SpeechToTextUI setVoicePath(String voicePath) {
        this.voicePath = voicePath;
        return this;
    }

    public SpeechToTextUI setSpeechRecognListener(SpeechRecognListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the listening dialog; the recognizer is made on the first call. */
    public void init() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context, code -> {
            });
            dialog = new RecognizerDialog(context, code -> {
            });
        }
        segments.clear();
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        if (!TextUtils.isEmpty(voicePath)) {
            recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
            recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, voicePath);
        }
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                onSegment(result, isLast);
            }

            @Override
            public void onError(SpeechError error) {
                if (listener != null) {
                    listener.onRecognzierError(error.getPlainDescription(true));
                }
            }
        });
        dialog.show();
    }

    private void onSegment(RecognizerResult result, boolean isLast) {
        String sn = "";
        try {
            sn = new JSONObject(result.getResultString()).optString("sn");
        } catch (Exception ignored) {
            // a segment without a number is kept under ""
        }
        segments.put(sn, IflytekSpeech.parseRecognizeResult(result));
        if (isLast && listener != null) {
            StringBuilder text = new StringBuilder();
            for (String segment : segments.values()) {
                text.append(segment);
            }
            listener.onRecognzier(text.toString());
        }
    }

    /** Closes the dialog and releases the recognizer. */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        dialog = null;
    }
}
