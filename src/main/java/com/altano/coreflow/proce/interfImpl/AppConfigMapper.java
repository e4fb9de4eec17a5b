package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The new-designer config of an app: the reply's "result" object (empty when the reply has none,
 * so isNewAppDesigner reads 0); a failed reply raises ApiException.
 */
public class AppConfigMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.resultObject((String) o);
    }
}
