/*
 * Ignores its input and returns the result array passed to the constructor, the same reference on
 * every call.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class ResultsMapper implements Function {
    public final Object[] results;

    public ResultsMapper(ChildFieldLoader childFieldLoader, Object[] data) {
        this.results = data;
    }

    @Override
    public Object apply(Object bool) {
        return this.results;
    }
}
