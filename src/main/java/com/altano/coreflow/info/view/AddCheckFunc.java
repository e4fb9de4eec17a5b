package com.altano.coreflow.info.view;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Asks the server whether the user may add a record to the section before the add page opens.
 */
public class AddCheckFunc implements Function<Boolean, Observable<Boolean>> {
    public final InfoSlaveView view;

    public AddCheckFunc(InfoSlaveView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<Boolean> apply(Boolean passed) {
        return (Observable<Boolean>) InfoSlaveView.checkAddPermission(view, passed);
    }
}
