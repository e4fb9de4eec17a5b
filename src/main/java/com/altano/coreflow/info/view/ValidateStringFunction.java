package com.altano.coreflow.info.view;

import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

/**
 * This Rx stage passes the string on unchanged once FlowRequestApi.check accepts the reply. An ApiException from
 * that check errors the stream.
 */
public final class ValidateStringFunction implements Function<String, String> {
    public static final ValidateStringFunction INSTANCE = new ValidateStringFunction();

    @Override
    public final String apply(String json) throws ApiException {
        com.altano.coreflow.proce.interfImpl.FlowRequestApi.check(json);
        return json;
    }
}
