/*
 * Last step of the slave-edit chain. A true input runs verifyAndSave, which saves and then opens
 * the edit dialog. A false input emits "true" without saving.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ValidateThenSubmitFunction implements Function<Boolean, Observable<String>> {
    public final FlowSlaveItemView itemView;

    public ValidateThenSubmitFunction(FlowSlaveItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public Observable<String> apply(Boolean valid) {
        return valid ? itemView.verifyAndSave() : Observable.just("true");
    }
}
