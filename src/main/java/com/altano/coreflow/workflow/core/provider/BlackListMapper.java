package com.altano.coreflow.workflow.core.provider;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * After the names of a black list have been looked up (the list is ignored), passes on the entity
 * that holds the black list.
 */
public class BlackListMapper implements Function<Object, Object> {

    public final BlackListFilter filter;
    public final Object entity;

    public BlackListMapper(BlackListFilter filter, Object entity) {
        this.filter = filter;
        this.entity = entity;
    }

    @Override
    public Object apply(Object resolved) {
        List<?> ignored = (List<?>) resolved;
        return Observable.just(entity);
    }
}
