package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.AppBaseConfig;

/**
 * Parses the designer base config of an app (whether a custom page replaces the native one, its
 * url and jump type) from the reply's "result"; a failed reply raises ApiException with its msg.
 */
public class AppBaseConfigParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        AppBaseConfig config = JSON.toJavaObject(FlowRequestApi.resultObject((String) o), AppBaseConfig.class);
        return config == null ? new AppBaseConfig() : config;
    }
}
