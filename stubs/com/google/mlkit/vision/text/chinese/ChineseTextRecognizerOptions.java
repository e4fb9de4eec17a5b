// Stand-in for ML Kit's ChineseTextRecognizerOptions (com.google.mlkit:text-recognition-chinese):
// asks for Latin and Chinese text; the stand-in's TextRecognition has no recogniser for it.
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private ChineseTextRecognizerOptions() {
    }

    @Override
    public int getLoggingLanguageOption() {
        return LATIN_AND_CHINESE;
    }

    @Override
    public String getLanguageHint() {
        return "zh";
    }

    public static class Builder {

        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
