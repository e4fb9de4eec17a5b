package com.galveza.component.speechrecognition;

/**
 * Receives the whole text of a recognition at once, on the main thread.
 */
public interface RecognizeResult {

    void onResult(ResultData data);

    /** The recognized text, or an error. */
    class ResultData {
        private final String data;
        private final boolean error;

        public ResultData(String data, boolean error) {
            this.data = data == null ? "" : data;
            this.error = error;
        }

        public String getData() {
            return data;
        }

        public boolean isError() {
            return error;
        }
    }
}
