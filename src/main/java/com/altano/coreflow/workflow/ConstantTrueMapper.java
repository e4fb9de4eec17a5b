/*
 * Maps any input to Boolean true, whatever the input or the constructor argument.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class ConstantTrueMapper implements Function {
    public ConstantTrueMapper(Object loader) {
    }

    @Override
    public Object apply(Object object) {
        return true;
    }
}
