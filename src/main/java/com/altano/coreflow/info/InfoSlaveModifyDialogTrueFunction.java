package com.altano.coreflow.info;

import io.reactivex.functions.Function;

/**
 * Casts the emitted value to Boolean, so other types throw, then always emits true. The
 * constructor argument is not kept.
 */
public class InfoSlaveModifyDialogTrueFunction implements Function {
    public InfoSlaveModifyDialogTrueFunction(Object handler) {
    }

    @Override
    public Object apply(Object object) {
        Boolean next = (Boolean) object;
        return true;
    }
}
