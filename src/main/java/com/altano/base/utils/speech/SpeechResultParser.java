package com.altano.base.utils.speech;

import com.altano.base.utils.xunfei.JsonParser;

/**
 * Text of a speech recognition result (iFlytek IAT JSON).
 */
public class SpeechResultParser {

    public static String parse(String json) {
        return JsonParser.parseIatResult(json);
    }
}
