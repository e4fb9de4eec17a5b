package com.altano.coreflow.info.view;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Opens the add page once every check passed (on the main thread): a sub-table section opens the
 * new row page, a sub-app section the child app's new record page. Emits "true" either way.
 */
public class AddOpenFunc implements Function<Boolean, Observable<String>> {
    public final InfoSlaveView view;

    public AddOpenFunc(InfoSlaveView view) {
        this.view = view;
    }

    @Override
    public Observable<String> apply(Boolean allowed) {
        return Observable.just(allowed)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ok -> {
                    if (ok) {
                        if ("slave".equals(view.slave.slaveType)) {
                            view.openAddSlave();
                        } else {
                            view.openChildDetail();
                        }
                    }
                    return "true";
                });
    }
}
