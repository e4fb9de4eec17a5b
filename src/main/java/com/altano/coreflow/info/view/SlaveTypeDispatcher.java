/*
 * Chooses the next request for an Rx chain from the slave type and ignores the incoming string.
 * "slave" builds the info request with false. "associate" runs AssociateLoadFunction on the main
 * thread, then switches downstream work to the IO scheduler. Any other value, null included,
 * builds the info request with true.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.Rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class SlaveTypeDispatcher implements Function<String, Observable> {
    public final InfoSlaveView slaveView;

    public SlaveTypeDispatcher(InfoSlaveView view) {
        this.slaveView = view;
    }

    @Override
    public Observable apply(String res) {
        Observable obs;

        if ("slave".equals(slaveView.slave.slaveType)) {
            obs = InfoSlaveView.buildInfoRequest(slaveView, false);
        } else {
            if ("associate".equals(slaveView.slave.slaveType)) {
                obs = Observable.just("true")
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new AssociateLoadFunction(slaveView))
                        .observeOn(Rx.createIOScheduler());
            } else {
                obs = InfoSlaveView.buildInfoRequest(slaveView, true);
            }
        }
        return obs;
    }
}
