// Stand-in for the iFlytek MSC SDK's RecognizerResult (a vendor SDK no registry serves): one
// piece of recognized text as the engine's JSON. The stand-in engine never produces one.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
