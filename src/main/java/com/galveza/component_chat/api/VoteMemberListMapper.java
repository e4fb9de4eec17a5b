/*
 * Parses the "result" array of a raw JSON response into a list of VoteMemberBean, after rejecting
 * blank or null-parsing text and any response whose status or code is not 200.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.models.VoteMemberBean;

import java.util.List;
import io.reactivex.functions.Function;

public class VoteMemberListMapper implements Function<Object, List<VoteMemberBean>> {

    @Override
    public List<VoteMemberBean> apply( Object t) throws ApiException {
        String s = (String) t;
        if (TextUtils.isEmpty(s) || JSON.parseObject(s) == null) {
            throw new ApiException();
        }
        int status = JSON.parseObject(s).getIntValue("status");
        int code = JSON.parseObject(s).getIntValue("code");
        if (status != 200 || code != 200) {
            throw new ApiException(JSON.parseObject(s).getString("msg"));
        }
        // Each array element becomes one VoteMemberBean, in the order the response lists them.
        return JSON.parseArray(JSON.parseObject(s).getString("result"), VoteMemberBean.class);

    }

}
