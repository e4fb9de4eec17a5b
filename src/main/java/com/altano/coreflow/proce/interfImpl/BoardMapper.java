package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class BoardMapper implements io.reactivex.functions.Function {
    public final String primaryId, secondaryId;
    public BoardMapper(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject resultJson = JSON.parseObject((((String) o).replaceAll(":null", ":\"\"")));
        int status = resultJson.getIntValue("status");
        switch (status){
            case 200:
                return FlowRequestApi.parseResultData(resultJson, primaryId, secondaryId, "board");
            default:
                throw new ApiException();
        }
    }
}
