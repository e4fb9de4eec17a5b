package com.altano.coreflow.workflow;

import java.util.List;

import p.a.j0.Function;

/**
 * Ignores the list and always emits an empty string.
 */
public class EmptyStringMapper implements Function<List, Object> {

    public EmptyStringMapper(FlowSuperEditActivity activity) {
    }

    @Override
    public Object apply(List list) {
        return "";
    }
}
