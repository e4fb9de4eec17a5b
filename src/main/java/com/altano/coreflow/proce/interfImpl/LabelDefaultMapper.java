package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The reply of setting or cancelling a default label: its "result" as text; a failure raises
 * ApiException with the reply's msg.
 */
public class LabelDefaultMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.result((String) o);
    }
}
