/*
 * Used as an RxJava Function, this maps a raw JSON response string to a List of ExtraInfoBean. It
 * rejects the response unless both status and code equal 200, then parses each element of the
 * result array into a bean.
 */
package com.galveza.component_ayprivate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.ExtraInfoBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * 附加信息列表映射器
 * <p>
 * 将API返回的JSON响应数据转换为ExtraInfoBean对象列表，
 * 负责状态码校验和数据提取。
 */
public class ExtraInfoListMapper implements Function {

    /**
     * 响应数据映射和转换
     * <p>
     * 将API返回的JSON字符串转换为ExtraInfoBean对象列表，状态不符时抛出异常。
     *
     * @param body API响应的原始JSON字符串
     * @return ExtraInfoBean对象列表
     */
    @Override
    public Object apply(Object body) throws ApiException {

        JSONObject json = JSON.parseObject((String) body);
        // getIntValue yields 0 for an absent key, so a body missing either field fails with its
        // msg as the error text.
        if (json.getIntValue("status") != 200 || json.getIntValue("code") != 200)
            throw new ApiException(json.getString("msg"));

        List<ExtraInfoBean> extraList = new ArrayList<>();
        JSONArray resultArr = json.getJSONArray("result");
        // A missing or empty result array gives an empty list, not an error.
        if (resultArr == null || resultArr.size() == 0) return extraList;
        for (int i = 0; i < resultArr.size(); i++) {
            // Each element is turned back into a string and parsed again as an ExtraInfoBean.
            extraList.add(JSON.parseObject(resultArr.getString(i), ExtraInfoBean.class));
        }
        return extraList;
    }
}
