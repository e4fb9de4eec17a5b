/*
 * Takes a validity flag in a reactive chain. When the flag is true and the activity has a
 * masterTableId, the node's field values are saved, the result is mapped by BooleanCastMapper and
 * it is observed on an IO scheduler. Otherwise the flag is passed on unchanged.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ChildDetailSaveFunction implements Function {
    public final InfoChildDetailActivity activity;

    public ChildDetailSaveFunction(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object valid) {
        Boolean bool = (Boolean) valid;
        if (bool && !TextUtils.isEmpty(this.activity.masterTableId)) {
            return FlowRequestApi.saveFieldValues(activity.entId, activity.infoNode.instance_id,
                    activity.infoNode.fields).map(new BooleanCastMapper(this))
                    .observeOn(Rx.createIOScheduler());

        }
        return Observable.just(bool);
    }
}
