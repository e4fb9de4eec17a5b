// Stand-in for the iFlytek MSC SDK's SpeechError (a vendor SDK no registry serves).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The stand-in's only error: the iFlytek engine is not in this build. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, followed by the error code when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "（错误码：" + errorCode + "）" : getMessage();
    }
}
