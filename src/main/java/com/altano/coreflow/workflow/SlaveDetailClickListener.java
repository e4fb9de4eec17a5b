/*
 * Submit click on the sub-form detail screen. Rapid repeat clicks are ignored. Otherwise
 * pendingModify goes into SlaveSubmitMapper on the IO scheduler, and its result is delivered on
 * the main thread to SlaveDetailRefreshCallback.
 */
package com.altano.coreflow.workflow;

import android.view.View;

import com.altano.base.httplib.Rx;
import com.altano.base.utils.FastClickUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SlaveDetailClickListener implements View.OnClickListener {

    public final FlowSlaveDetailActivity activity;

    public SlaveDetailClickListener(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the fast-click window returns early, so the submit chain does not
        // start twice.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        FlowSlaveDetailActivity activity = this.activity;
        Observable.just(activity.pendingModify)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new SlaveSubmitMapper(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SlaveDetailRefreshCallback(activity, activity));
    }
}
