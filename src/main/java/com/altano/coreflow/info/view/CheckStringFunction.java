/*
 * Returns the string unchanged once FlowNodeViewUtil.requireNonEmptyValue accepts it; an
 * ApiException from that check errors the Rx stream instead. INSTANCE is one shared stateless
 * instance.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public final class CheckStringFunction implements Function<String, String> {
    public static final CheckStringFunction INSTANCE = new CheckStringFunction();

    @Override
    public final String apply(String it) throws ApiException {
        FlowNodeViewUtil.requireNonEmptyValue(it);
        return it;
    }
}
