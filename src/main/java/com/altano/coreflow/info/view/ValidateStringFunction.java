package com.altano.coreflow.info.view;

import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

/**
 * This Rx stage passes the string on unchanged once validateValue accepts it. An ApiException from
 * that check errors the stream.
 */
public final class ValidateStringFunction implements Function<String, String> {
    public static final ValidateStringFunction INSTANCE = new ValidateStringFunction();

    @Override
    public final String apply(String json) throws ApiException {
        FlowNodeViewUtil.validateValue(json);
        return json;
    }
}
