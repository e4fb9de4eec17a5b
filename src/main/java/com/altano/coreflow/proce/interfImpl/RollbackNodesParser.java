package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The nodes an instance can be rolled back to: the reply's "result" object ("type" previous/any
 * and the "data" list); a failure raises ApiException with the reply's msg.
 */
public class RollbackNodesParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.resultObject((String) o);
    }
}
