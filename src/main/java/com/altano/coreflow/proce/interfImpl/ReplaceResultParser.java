package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The reply of a batch operation on sub-table rows: "true" once the server accepted it; a failure
 * raises ApiException with the reply's msg.
 */
public class ReplaceResultParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        FlowRequestApi.check((String) o);
        return "true";
    }
}
