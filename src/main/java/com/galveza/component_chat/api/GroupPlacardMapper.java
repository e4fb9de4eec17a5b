/*
 * Turns a raw JSON response with status 200 into a GroupPlacardMessage built from its "result"
 * object, and throws an ApiException carrying "msg" otherwise.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.models.GroupPlacardMessage;

import io.reactivex.functions.Function;

public class GroupPlacardMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        JSONObject json = JSON.parseObject((String) t);
        if (json.getIntValue("status") != 200) {
            String msg = json.getString("msg");
            throw new ApiException(msg);
        }
        GroupPlacardMessage result = JSON.parseObject(json.getString("result"), GroupPlacardMessage.class);
        // The title is copied into content, and the raw "result" JSON text is kept as extra, so
        // the full payload travels with the message.
        result.setContent(result.getTitle());
        result.setExtra(json.getString("result"));
        return result;
    }
}
