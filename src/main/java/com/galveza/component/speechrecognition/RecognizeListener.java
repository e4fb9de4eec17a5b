package com.galveza.component.speechrecognition;

import androidx.annotation.NonNull;

/**
 * Receives the frames of a recognition, on the main thread.
 */
public interface RecognizeListener {
    void onResult(@NonNull RecognizeData recognizeData);
}
