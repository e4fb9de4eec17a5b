package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.organizationstructure.models.AtMemberBean;

import io.reactivex.functions.Function;

/**
 * Parses result as a list of AtMemberBean without checking status or code.
 */
public class AtMemberListMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) {
        JSONObject jsonObject = JSON.parseObject((String)t);

        return JSON.parseArray(jsonObject.getString("result"), AtMemberBean.class);
    }

}
