/*
 * Used as an RxJava map step, so a bad reply ends the stream with an error instead of passing on a
 * value.
 */
package com.galveza.component.globalsearch.mapper;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

/**
 * The clear-history reply to its result text; a failed status becomes an ApiException.
 */
public class ClearHistoryMapper implements Function<String, String> {
    @Override
    public String apply(String body) {
        AyResponse response = JSON.parseObject(body, AyResponse.class);
        // A body that parses to null also fails, and the exception's message is then null.
        if (response == null || response.status != 200) {
            throw new ApiException(response == null ? null : response.msg);
        }
        // A missing result gives an empty string, never null.
        return response.result == null ? "" : response.result.toString();
    }
}
