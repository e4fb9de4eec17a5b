/*
 * Acts as a step in a validation chain. Given whether the earlier checks passed, it either checks
 * the record's identifier fields with the server or passes the flag through. It always returns an
 * Observable: the original Boolean when the check failed or no identifier fields exist, otherwise
 * the value mapped by ChildIdentifierCheckHandler from the server reply.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoDetailIdentifierFunction implements Function {

    public final InfoDetailActivity activity;

    public InfoDetailIdentifierFunction(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object object) {

        Boolean checkPass = (Boolean) object;
        if (checkPass) {
            Map<String, String> fieldIdMap = FieldFilterUtil.filterIdentifierFieldMap(activity.infoNode.fields);
            if (!fieldIdMap.isEmpty()) {
                // Only the fields picked by filterIdentifierFieldMap are sent, together with the
                // enterprise, node and instance ids.
                return FlowRequestApi.checkIdentifier(
                        activity.entId,
                        activity.nodeId,
                        activity.infoNode.instance_id,
                        fieldIdMap
                ).observeOn(AndroidSchedulers.mainThread())
                        .map((new ChildIdentifierCheckHandler(this)))
                        .observeOn(Rx.createIOScheduler());
            } else {
                return Observable.just(checkPass);
            }
        } else {
            return Observable.just(checkPass);
        }
    }
}
