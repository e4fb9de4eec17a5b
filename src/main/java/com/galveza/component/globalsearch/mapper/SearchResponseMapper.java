/*
 * Parses a raw JSON String into an AyResponse. On status 200 it re-serializes the result
 * JSONObject, parses it as SearchResult, and returns toItems(), or an empty ArrayList if that
 * parse gives null. Any other status yields null.
 */
package com.galveza.component.globalsearch.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.galveza.component.globalsearch.entity.SearchResult;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public class SearchResponseMapper implements Function {
    @Override
    public Object apply(Object o) {
        AyResponse ayResponse = JSON.parseObject((String) o, AyResponse.class);
        if (ayResponse.status == 200) {
            SearchResult result = JSON.parseObject(((JSONObject)ayResponse.result).toJSONString(), SearchResult.class);
            return result == null ? new ArrayList<>() : result.toItems();
        } else {
            return null;
        }
    }
}
