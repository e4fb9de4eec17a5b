// Stand-in for ML Kit's TextRecognizerOptionsInterface (com.google.mlkit:text-recognition): the
// language a recogniser is asked for.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {

    int LATIN = 1;
    int LATIN_AND_CHINESE = 2;

    int getLoggingLanguageOption();

    String getLanguageHint();
}
