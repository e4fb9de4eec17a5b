/*
 * Saves the form of an InfoDetailActivity as an Rx step. With no instance id yet, it creates a new
 * instance and records the returned id through InstanceIdSetter. Otherwise it saves the existing
 * instance and maps the reply through TrueResultFunction.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDataUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class DetailSaveFunction implements Function<Object, Observable<String>> {

    public final InfoDetailActivity activity;

    public DetailSaveFunction(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Observable<String> apply(Object o) {

        Boolean confirm = (Boolean) o;

        Observable result;

        if (FormDataUtil.isEmptyInstanceId(activity.infoNode.instance_id)) {

            //新建：没有instanceId
            result = FlowRequestApi.saveNewInstance(activity.entId, activity.nodeId,
                    activity.infoNode.workflow_id, "", "", activity.infoNode.fields,
                    "add")
                    .map(new InstanceIdSetter(this));

        } else {

            // Activity action 1 is sent as "add" and any other value as "edit", so a record that
            // already has an instance id can still be saved with "add".
            String action = 1 == activity.action ? "add" : "edit";
            result = FlowRequestApi.saveInstance(activity.entId, activity.nodeId,
                    activity.infoNode.instance_id, activity.infoNode.workflow_id, "", "",
                    activity.infoNode.fields,
                    action)
                    .map(new TrueResultFunction(this));
        }

        return result;
    }
}
