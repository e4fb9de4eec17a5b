package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The "result" of a successful reply as text (JSON text for an object); a failed reply raises
 * ApiException with its msg.
 */
public class StringResultMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.result((String) o);
    }
}
