/*
 * Discards the response body and emits an empty string for any String input.
 */
package com.altano.coreflow.proce;

public class EmptyStringParser implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object s) {
        String json = (String) s;
        return "";
    }
}
