/*
 * Drops the incoming list and emits an empty string, so downstream only learns that a list
 * arrived.
 */
package com.altano.coreflow.workflow;

import java.util.List;

import io.reactivex.functions.Function;

public class EmptyStringMapper implements Function<List, Object> {

    public EmptyStringMapper(FlowSuperEditActivity activity) {
    }

    @Override
    public Object apply(List list) {
        return "";
    }
}
