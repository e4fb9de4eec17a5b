package com.galveza.component.speechrecognition;

/**
 * One frame of a recognition: its text, whether it is the last frame, and whether recognition
 * failed (an error frame carries no text).
 */
public class RecognizeData {

    private final String data;
    private final boolean last;
    private final boolean error;

    public RecognizeData(String data, boolean last, boolean error) {
        this.data = data == null ? "" : data;
        this.last = last;
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isError() {
        return error;
    }
}
