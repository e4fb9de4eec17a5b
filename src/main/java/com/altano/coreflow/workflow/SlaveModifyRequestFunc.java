/*
 * Turns a [flag, ...] array into a slave access request. When the flag is true, it calls
 * getSlaveAccess in the background with the activity's ids and the stored value, converts the
 * reply with ResponseTransform and filters it through FieldSchemaFilterFunction. When the flag is
 * false, the array is re-emitted unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ResponseTransform;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 *
 * 描述: 从子表验证转换为网络请求
 */
public class SlaveModifyRequestFunc implements Function {
    public final FlowSlaveModifyDialogActivity activity;
    public final String value;

    public SlaveModifyRequestFunc(FlowSlaveModifyDialogActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }


    @Override
    public Object apply(Object data) {
        Object[] params = (Object[]) data;
        // value is sent as the fourth request argument, between the instance id and the slave id.
        // params[0] must be a Boolean.
        return ((boolean) params[0]) ? Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).getSlaveAccess(activity.appInfo.getEntId(), activity.node.workflow_id, activity.node.instance_id, value, activity.slaveId, activity.slaveItem.id)).map(new ResponseTransform()).map(new FieldSchemaFilterFunction(this)) : Observable.just(params);
    }
}
