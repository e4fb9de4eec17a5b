// Stand-in for ML Kit's ChineseTextRecognizerOptions (com.google.mlkit:text-recognition-chinese is
// not served by any registry here; the rest of ML Kit text recognition is). The bundled Chinese
// model is not in the app, so these options always ask for the recognizer that Google Play
// services provides (the thin client, module com.google.android.gms.vision.ocr) with the
// Latin-and-Chinese language option. Where that module cannot be loaded, the recognizer's task
// fails instead of returning text.
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.util.concurrent.Executor;

public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private ChineseTextRecognizerOptions() {
    }

    @Override
    public int getLoggingEventId() {
        // Same event as the served Latin options use for their thin client.
        return 24306;
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_CHINESE;
    }

    @Override
    public String getConfigLabel() {
        return "";
    }

    @Override
    public String getLanguageHint() {
        return "zh";
    }

    @Override
    public String getLoggingLibraryName() {
        return "play-services-mlkit-text-recognition-chinese";
    }

    @Override
    public String getLoggingLibraryNameForOptionalModule() {
        return "optional-module-text-chinese";
    }

    @Override
    public String getModuleId() {
        return "com.google.android.gms.vision.ocr";
    }

    /** None of its own: ML Kit runs the recognizer on its default executor. */
    @Override
    public Executor getExecutor() {
        return null;
    }

    @Override
    public boolean getIsThickClient() {
        return false;
    }

    // ML Kit keeps one recognizer per distinct options value; all of these options are alike, so
    // they share one.
    @Override
    public boolean equals(Object o) {
        return o instanceof ChineseTextRecognizerOptions;
    }

    @Override
    public int hashCode() {
        return ChineseTextRecognizerOptions.class.hashCode();
    }

    public static class Builder {

        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
