/*
 * Maps any string reply to false, so downstream sees a plain flag instead of the text.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class FalseResultMapper implements Function {
    public FalseResultMapper(ChildEditRequestMapper mapper) {
    }

    @Override
    public Object apply(Object o) {
        String s = (String) o;
        return false;
    }
}
