package com.altano.coreflow.info.view;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Asks the server whether the user may add a record to the section before the add page opens.
 */
public class AddCheckFunc implements Function<Boolean, Observable> {
    public final InfoSlaveView view;

    public AddCheckFunc(InfoSlaveView view) {
        this.view = view;
    }

    @Override
    public Observable apply(Boolean passed) {
        return InfoSlaveView.checkAddPermission(view, passed);
    }
}
