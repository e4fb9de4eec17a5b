/*
 * Third stage of FlowSlaveModifyActivity.submit. It receives the Boolean from the field-submission
 * stage. When that value is true and the slave row has identifier fields, it sends those field
 * values to the server to be checked; otherwise it passes the Boolean on unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class IdentifierFilterSubmit implements Function {

    public final FlowSlaveModifyActivity activity;
    public final boolean continueStep;

    /**
     * 子流程唯一标示检测
     */
    public IdentifierFilterSubmit(FlowSlaveModifyActivity activity, boolean continueStep) {
        this.activity = activity;
        this.continueStep = continueStep;
    }

    @Override
    public Object apply(Object o) {
        // Expects a Boolean from the previous stage.
        boolean isModify = (boolean) o;
        if (isModify) {
            Map<String, String> identifierFieldMap = FieldFilterUtil.filterIdentifierFieldMap(activity.slaveItem.fields);
            if (!identifierFieldMap.isEmpty()) {
                // IdentifierCheckFunction maps the server reply on the main thread, and the result
                // returns to the IO scheduler before requestModify.
                return FlowRequestApi.checkIdentifier(activity.mainAppInfo.getEntId(), activity.slaveId, activity.slaveItem.id, identifierFieldMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new IdentifierCheckFunction(this)).observeOn(Rx.createIOScheduler());
            }
        }
        return Observable.just(isModify);
    }
}
