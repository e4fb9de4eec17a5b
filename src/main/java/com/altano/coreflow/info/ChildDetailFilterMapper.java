/*
 * Turns a verification flag into the next step of the child detail chain. When verification passed
 * and the node has identifier fields, it returns a server identifier check; its reply is handled
 * on the main thread by ChildIdentifierCheckFunction, and work then moves back to the IO
 * scheduler. Otherwise it passes the flag on unchanged.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class ChildDetailFilterMapper implements Function {
    public final InfoChildDetailActivity activity;

    public ChildDetailFilterMapper(InfoChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Boolean verified = (Boolean) o;
        if (verified) {
            Map<String, String> identifierMap = FieldFilterUtil.filterIdentifierFieldMap(activity.infoNode.fields);
            // An empty identifier map means there is nothing to check, so the flag is wrapped as
            // is, the same as a failed verification.
            if (!identifierMap.isEmpty()) {
                return FlowRequestApi
                        .checkIdentifier(activity.entId, activity.masterTableId, activity.infoNode.instance_id, identifierMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new ChildIdentifierCheckFunction(this))
                        .observeOn(Rx.createIOScheduler());
            }
        }
        return Observable.just(verified);
    }
}
