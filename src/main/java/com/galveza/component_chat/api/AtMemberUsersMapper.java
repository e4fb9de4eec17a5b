/*
 * Reads the "result" object of a raw JSON response string and parses its nested "users" array into
 * MemberBean items, as an RxJava Function with no status check.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.List;
import io.reactivex.functions.Function;

public class AtMemberUsersMapper implements Function<Object, List<AtMemberBean.MemberBean>> {

    @Override
    public List<AtMemberBean.MemberBean> apply( Object t) {
        JSONObject jsonObject = JSON.parseObject((String)t).getJSONObject("result");

        return JSON.parseArray(jsonObject.getString("users"), AtMemberBean.MemberBean.class);
    }

}
