/*
 * Receives the outcome of a decode: the decoded bytes, or null when none.
 */
package com.galveza.component.speechrecognition;

public interface DecodeCallback {
    void onCallback(byte[] bytes);
}
