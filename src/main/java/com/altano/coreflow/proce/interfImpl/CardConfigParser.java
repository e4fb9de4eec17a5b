package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The card layout config of an app as JSON text (schema, list, board, calendar, keyColumn …),
 * which CardConfigCallback parses; a failed reply raises ApiException with its msg.
 */
public class CardConfigParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.result((String) o);
    }
}
