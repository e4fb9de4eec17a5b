/*
 * Used as an RxJava map step that turns the raw history body into a plain list of strings. A bad
 * status or a bad body ends the stream with an error.
 */
package com.galveza.component.globalsearch.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * The search history reply to its keywords, newest first as the server sends them.
 */
public class HotSearchMapper implements Function<String, List<String>> {
    @Override
    public List<String> apply(String body) {
        AyResponse response = JSON.parseObject(body, AyResponse.class);
        // A non-200 status, or a body that parses to null, throws.
        if (response == null || response.status != 200) {
            throw new ApiException(response == null ? null : response.msg);
        }
        List<String> keywords = new ArrayList<>();
        // A result that is absent or is not an array gives an empty list, not an error.
        if (response.result instanceof JSONArray) {
            for (Object keyword : (JSONArray) response.result) {
                // Null entries are dropped and other values are kept by toString, so ["a", null,
                // 3] gives ["a", "3"].
                if (keyword != null) {
                    keywords.add(keyword.toString());
                }
            }
        }
        return keywords;
    }
}
