package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The reply of linking the chosen records: true once the server accepted it; a failure raises
 * ApiException with the reply's msg.
 */
public class LinkSubmitParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        FlowRequestApi.check((String) o);
        return true;
    }
}
