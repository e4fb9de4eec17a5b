package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The reply of saving a scanned record's values: true once saved; a failure raises ApiException
 * with the reply's msg.
 */
public class SaveResponseMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        FlowRequestApi.check((String) o);
        return true;
    }
}
