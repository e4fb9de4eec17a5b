package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;

/**
 * The record found by an identifier field value: [record JSON array text, follow state]; a failure
 * raises ApiException with the reply's msg.
 */
public class IdentifierRecordMapper extends StringResultMapper {
    @Override
    public Object apply(Object o) throws ApiException {
        return FlowRequestApi.recordRows((String) o);
    }
}
