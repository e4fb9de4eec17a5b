package com.altano.coreflow.info.view.slaveitem;

import androidx.annotation.NonNull;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import p.a.j0.o_2;
import p.a.s_2;
import p.a.v_2;

/**
 * 校验标识字段 填充数值
 */
public class IdentifierFieldLoader implements o_2<Boolean, v_2<Boolean>> {

    public final InfoSlaveItemView slaveItemView;

    public IdentifierFieldLoader(InfoSlaveItemView slaveItemView) {
        this.slaveItemView = slaveItemView;
    }

    @Override
    public v_2<Boolean> apply(@NonNull Boolean aBoolean) {

        boolean verify = aBoolean;

        // A false flag passes straight through without a request.
        if (verify) {
            Map<String, String> identifierMap = FieldFilterUtil.filterIdentifierFieldMap(slaveItemView.node.fields);
            // Identifier values are fetched only when the node has identifier fields. Otherwise
            // the incoming flag goes on unchanged.
            if (!identifierMap.isEmpty()) {
                String entId = ((EntIdProvider) slaveItemView.getContext()).getEntId();
                // Any failure of this request is handled by IdentifierFailFunction.
                return FlowRequestApi.fetchIdentifierValues(entId, slaveItemView.node.node_id, slaveItemView.node.instance_id, identifierMap)
                        .f0(p.a.f0.c.a.a())
                        .Z(new IdentifierFailFunction(this))
                        .f0(Rx.createIOScheduler());
            }
        }
        return s_2.Y(verify);
    }
}
