package com.altano.coreflow.info;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import p.a.j0.o_2;
import p.a.s_2;

public class DetailLoadFunction2 implements o_2<Object, s_2> {

    public final InfoDetailActivity activity;

    public DetailLoadFunction2(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public s_2 apply(Object o) {

        Boolean back = (Boolean) o;
        // A false flag or an empty node id skips verifyFields and passes the flag on unchanged. A
        // null input throws on unboxing.
        if (!back || TextUtils.isEmpty(activity.nodeId)) {
            return s_2.Y(back);
        }

        return FlowRequestApi.verifyFields(activity.entId, activity.infoNode.instance_id, activity.infoNode.fields)
                .Z(new UnboxBooleanFunction(this))
                .f0(Rx.createIOScheduler());
    }
}
