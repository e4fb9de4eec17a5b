package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The layout config of a workflow app: the reply's "result" object (empty when absent); a failed
 * reply raises ApiException with its msg.
 */
public class FlowInfoParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.resultObject((String) o);
    }
}
