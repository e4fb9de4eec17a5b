/*
 * Maps a group notice list response into a GroupPlacardListBean, taking the notices from
 * result.lists and the total from result.count. This happens only when status and code are both
 * 200; otherwise it throws an ApiException with the server's msg.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.models.GroupPlacardListBean;
import com.galveza.component_chat.models.GroupPlacardMessage;

import io.reactivex.functions.Function;

public class GroupPlacardListFunc implements  Function<String, GroupPlacardListBean> {
    @Override
    public GroupPlacardListBean apply(String s) throws ApiException {
        JSONObject object = JSON.parseObject(s);
        int status = object.getIntValue("status");
        int code = object.getIntValue("code");
        if (status == 200 && code == 200) {
            JSONObject result = object.getJSONObject("result");
            GroupPlacardListBean data = new GroupPlacardListBean();
            data.setGroupPlacardMessageList(JSON.parseArray(result.getString("lists"), GroupPlacardMessage.class));
            // count is read with getIntValue, so a missing count gives 0.
            data.setCount(result.getIntValue("count"));
            return data;
        } else {
            String msg = object.getString("msg");
            throw new ApiException(msg);
        }
    }
}
