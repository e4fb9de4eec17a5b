/*
 * After a sub-form is added, it fills in its identifier fields. When data[0] is true and
 * flowSlave.list has identifier fields, their values are requested from the server and applied
 * through FieldValueApplier. Otherwise data is emitted unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SlaveNewMapper implements Function {

    public final FlowSlaveNewActivity activity;

    public SlaveNewMapper(FlowSlaveNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object p) {
        Object[] data = (Object[]) p;
        // data[0] is the added flag and must be a Boolean.
        boolean added = (boolean) data[0];
        if (added){
            String slaveId = activity.flowSlave.slaveId;
            List<String> stringList = FieldFilterUtil.filterIdentifierField(activity.flowSlave.list);
            // Only a non-empty identifier list triggers the request, so forms without such fields
            // skip the network call.
            if (!stringList.isEmpty()) {
                return FlowRequestApi
                        .requestIdentifierFields(activity.mainAppInfo.getEntId(), slaveId, stringList, activity.flowSlave.list)
                        .map(new FieldValueApplier(this, data));
            }
        }
        // Reached when the add flag is false or there are no identifier fields, and data passes
        // through as it came.
        return Observable.just(data);
    }

}
