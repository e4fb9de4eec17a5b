package com.altano.coreflow.proce.interfImpl;

import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDataUtil;

/**
 * The buttons of a workflow node recalculated after a monitored field changed, for the given real
 * handler: the reply's "result" parsed by FormDataUtil.parseOperate into a DetailOperateModel.
 */
public class RealHandlerMapper implements io.reactivex.functions.Function {
    public final String realHandler;

    public RealHandlerMapper(String realHandler) {
        this.realHandler = realHandler;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        return FormDataUtil.parseOperate(FlowRequestApi.resultObject((String) o));
    }
}
