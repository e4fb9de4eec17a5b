/*
 * A flatMap step in the slave-item submit chain that takes the result of earlier validation. When
 * that result is true and the node's fields yield identifier entries, it requests their values
 * from the server. It maps the reply on the main thread through IdentifierFailFunction, then
 * switches back to the IO scheduler for the next step. In every other case it passes the incoming
 * flag on unchanged.
 */
package com.altano.coreflow.info.view.slaveitem;

import androidx.annotation.NonNull;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * 校验标识字段 填充数值
 */
public class IdentifierFieldLoader implements Function<Boolean, ObservableSource<Boolean>> {

    public final InfoSlaveItemView slaveItemView;

    public IdentifierFieldLoader(InfoSlaveItemView slaveItemView) {
        this.slaveItemView = slaveItemView;
    }

    @Override
    public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) {

        // Unboxing throws NullPointerException if a null Boolean is emitted upstream.
        boolean verify = aBoolean;

        if (verify) {
            Map<String, String> identifierMap = FieldFilterUtil.filterIdentifierFieldMap(slaveItemView.node.fields);
            if (!identifierMap.isEmpty()) {
                // The item view's context must implement EntIdProvider, or the cast throws.
                String entId = ((EntIdProvider) slaveItemView.getContext()).getEntId();
                return FlowRequestApi.fetchIdentifierValues(entId, slaveItemView.node.node_id, slaveItemView.node.instance_id, identifierMap)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new IdentifierFailFunction(this))
                        .observeOn(Rx.createIOScheduler());
            }
        }
        // A false flag stays false, so the later save step is skipped.
        return Observable.just(verify);
    }
}
