/*
 * Parses a board response, rewrites every null value in it to an empty string, and on status 200
 * hands the cleaned tree to FlowRequestApi.parseResultData with the two ids and the "board" tag.
 * Any other status throws ApiException.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import java.util.Map;

public class BoardMapper implements io.reactivex.functions.Function {
    /**
     * Both ids are fixed at construction and forwarded unchanged to parseResultData on every call.
     */
    public final String primaryId, secondaryId;
    public BoardMapper(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject resultJson = JSON.parseObject((String) o);
        // Must run before parseResultData so that code sees "" instead of null for every object
        // value.
        blankNulls(resultJson);
        int status = resultJson.getIntValue("status");
        switch (status){
            case 200:
                return FlowRequestApi.parseResultData(resultJson, primaryId, secondaryId, "board");
            default:
                throw new ApiException();
        }
    }

    /**
     * Walks the parsed tree depth first, and setValue on an entry writes back into the owning
     * JSONObject. For example, {"a":null,"b":[{"c":null}]} becomes {"a":"","b":[{"c":""}]}.
     */
    private static void blankNulls(Object value) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                if (entry.getValue() == null) {
                    entry.setValue("");
                } else {
                    blankNulls(entry.getValue());
                }
            }
        } else if (value instanceof JSONArray) {
            // Array items are only recursed into, so a null element directly inside an array is
            // left as null.
            for (Object item : (JSONArray) value) {
                blankNulls(item);
            }
        }
    }
}
