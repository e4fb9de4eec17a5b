/*
 * Maps any input to an Observable that emits the value fixed at construction; the input must be a
 * List, and the filter argument is not stored.
 */
package com.altano.coreflow.workflow.core.provider;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ConstantMapper implements Function {

    public final Object value;

    public ConstantMapper(OrgBlackListFilter orgBlackListFilter, Object value) {
        this.value = value;
    }

    @Override
    public Object apply(Object o) {
        List<Object> ignored = (List) o;
        return Observable.just(value);
    }
}
