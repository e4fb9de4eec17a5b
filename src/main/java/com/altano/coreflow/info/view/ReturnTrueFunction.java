/*
 * Maps every incoming Boolean, false or true, to TRUE; the constructor argument is not stored.
 */
package com.altano.coreflow.info.view;

import io.reactivex.functions.Function;

public class ReturnTrueFunction implements Function<Boolean, Boolean> {
    public ReturnTrueFunction(Object submitStage) {

    }

    @Override
    public Boolean apply(Boolean value) {
        return Boolean.TRUE;
    }
}
