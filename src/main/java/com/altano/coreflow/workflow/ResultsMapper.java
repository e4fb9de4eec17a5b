package com.altano.coreflow.workflow;

import p.a.j0.o_2;

/**
 * Ignores its input and always emits the array captured at construction.
 */
public class ResultsMapper implements o_2 {
    public final Object[] results;

    public ResultsMapper(ChildFieldLoader childFieldLoader, Object[] data) {
        this.results = data;
    }

    @Override
    public Object apply(Object bool) {
        return this.results;
    }
}
