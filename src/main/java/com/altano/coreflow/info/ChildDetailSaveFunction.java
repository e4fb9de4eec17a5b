package com.altano.coreflow.info;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import p.a.j0.o_2;
import p.a.s_2;

public class ChildDetailSaveFunction implements o_2 {
    public final InfoChildDetailActivity activity;

    public ChildDetailSaveFunction(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object valid) {
        Boolean bool = (Boolean) valid;
        if (bool && !TextUtils.isEmpty(this.activity.masterTableId)) {
            InfoChildDetailActivity infoChildDetailActivity = this.activity;
            return FlowRequestApi.saveFieldValues(infoChildDetailActivity.entId, infoChildDetailActivity.infoNode.instance_id,
                    infoChildDetailActivity.infoNode.fields).Z(new BooleanCastMapper(this))
                    .f0(Rx.createIOScheduler());

        }
        return s_2.Y(bool);
    }
}
