/*
 * Checks the fields of an InfoDetailActivity's instance with the server before the flow continues.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class VerifyFieldsFunction implements Function<Object, Observable> {

    public final InfoDetailActivity activity;

    public VerifyFieldsFunction(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Observable apply(Object o) {

        Boolean back = (Boolean) o;
        // A false input or a missing node id skips the request and passes the flag on unchanged.
        if (!back || TextUtils.isEmpty(activity.nodeId)) {
            return Observable.just(back);
        }

        // The reply is unboxed to a Boolean, and later steps are moved to an IO scheduler.
        return FlowRequestApi.verifyFields(activity.entId, activity.infoNode.instance_id, activity.infoNode.fields)
                .map(new UnboxBooleanFunction(this))
                .observeOn(Rx.createIOScheduler());
    }
}
