/*
 * Parses a raw JSON response string and turns its "result" array into a list of AtMemberBean
 * items, as an RxJava Function with no status check.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.List;
import io.reactivex.functions.Function;

public class AtMemberListMapper implements Function<Object, List<AtMemberBean>> {

    @Override
    public List<AtMemberBean> apply( Object t) {
        JSONObject jsonObject = JSON.parseObject((String)t);

        return JSON.parseArray(jsonObject.getString("result"), AtMemberBean.class);
    }

}
