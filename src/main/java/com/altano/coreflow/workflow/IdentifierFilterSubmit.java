package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

public class IdentifierFilterSubmit implements o_2 {

    public final FlowSlaveModifyActivity activity;
    public final boolean continueStep;

    /**
     * 子流程唯一标示检测
     */
    public IdentifierFilterSubmit(FlowSlaveModifyActivity activity, boolean continueStep) {
        this.activity = activity;
        this.continueStep = continueStep;
    }

    /**
     * Runs the remote identifier check only when the previous stage passed and the slave fields
     * include identifier fields. Otherwise the incoming flag is passed through unchanged.
     */
    @Override
    public Object apply(Object o) {
        boolean isModify = (boolean) o;
        if (isModify) {
            Map<String, String> identifierFieldMap = FieldFilterUtil.filterIdentifierFieldMap(activity.slaveItem.fields);
            if (!identifierFieldMap.isEmpty()) {
                return FlowRequestApi.checkIdentifier(activity.mainAppInfo.getEntId(), activity.slaveId, activity.slaveItem.id, identifierFieldMap)
                        .f0(a.a())
                        .Z(new IdentifierCheckFunction(this)).f0(Rx.createIOScheduler());
            }
        }
        return s_2.Y(isModify);
    }
}
