package com.altano.coreflow.workflow;

import android.view.View;

import com.altano.base.httplib.Rx;
import com.altano.base.utils.FastClickUtil;

import p.a.Observable;
import p.a.f0.c.AndroidSchedulers;

public class SlaveDetailClickListener implements View.OnClickListener {

    public final FlowSlaveDetailActivity activity;

    public SlaveDetailClickListener(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil judges a double click are dropped, so one tap starts only one
        // submit chain.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        FlowSlaveDetailActivity activity = this.activity;
        // When pendingModify is true, SlaveSubmitMapper skips verification and submit and emits
        // true at once.
        Observable.Y(activity.pendingModify)
                .A0(Rx.createIOScheduler())
                .f0(Rx.createIOScheduler())
                .J(new SlaveSubmitMapper(activity))
                .f0(AndroidSchedulers.mainThread())
                .b(new SlaveDetailRefreshCallback(activity, activity));
    }
}
