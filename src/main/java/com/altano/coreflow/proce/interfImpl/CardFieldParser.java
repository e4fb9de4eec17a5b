package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The reply of saving the card layout: its "result" as text; a failed save raises ApiException
 * with the reply's msg.
 */
public class CardFieldParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.result((String) o);
    }
}
