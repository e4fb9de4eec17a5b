/*
 * Checks the node's identifier fields with the server, as the third flatMap step of
 * InfoSlaveView.onAddAction's add chain. A false input, or a node with no identifier fields,
 * passes through unchanged as the same Boolean. Otherwise the server check's result is mapped by
 * IdentifierFieldFilter on the main thread, and emission then moves back to an IO scheduler for
 * the later steps.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class IdentifierLoadFunc implements Function<Boolean, Observable<Boolean>> {
    /**
     * Supplies the node's fields and ids and the context; that context must implement
     * EntIdProvider, or the cast in apply fails.
     */
    public final InfoSlaveView host;

    public IdentifierLoadFunc(InfoSlaveView infoSlaveView) {
        host = infoSlaveView;
    }

    @Override
    public Observable<Boolean> apply(Boolean aBoolean) {
        if (aBoolean) {
            Map<String, String> params = FieldFilterUtil.filterIdentifierFieldMap(host.node.fields);
            if (!params.isEmpty()) {
                String entId = ((EntIdProvider) host.getContext()).getEntId();
                return FlowRequestApi.checkIdentifierFields(entId, host.node.node_id, host.node.instance_id, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new IdentifierFieldFilter(this))
                        .observeOn(Rx.createIOScheduler());
            }
        }
        return Observable.just(aBoolean);
    }
}
