/*
 * Parses rollback candidates from result.data on status 200 and returns the list. Other statuses
 * throw ApiException with the server message, or with a localized fallback when that message is
 * empty.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.entity.RollbackNode;

import java.util.ArrayList;
import java.util.List;

public class RollbackNodeListMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject body = JSONObject.parseObject((String) o);
        if (body.getIntValue("status") == 200) {
            List<RollbackNode> nodeList =
                    JSON.parseArray(body.getJSONObject("result").getString("data"), RollbackNode.class);
            // A missing "data" makes parseArray return null. An empty list is substituted so
            // callers can iterate without a null check.
            if (nodeList == null) {
                nodeList = new ArrayList<>();
            }
            return nodeList;
        } else {
            String msg = "";
            if (body.containsKey("msg")) {
                msg = body.getString("msg");
            }
            // Covers an absent key, a null value and an empty string alike, so the exception
            // always carries some text.
            if (TextUtils.isEmpty(msg)) {
                msg = AppResourceUtils.getResourceString(StringRes.rollbackNodesLoadFailedMessage);
            }
            throw new ApiException(msg);
        }
    }
}
