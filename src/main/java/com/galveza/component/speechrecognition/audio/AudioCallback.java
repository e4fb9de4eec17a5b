package com.galveza.component.speechrecognition.audio;

/**
 * Receives the decoded audio bytes, or null if decoding was cancelled or failed.
 */
public interface AudioCallback {
    void onCallback(byte[] bytes);
}
