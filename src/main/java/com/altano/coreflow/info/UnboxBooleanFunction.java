/*
 * Rx map step that casts each item to Boolean and passes it on unchanged.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class UnboxBooleanFunction implements Function {
    public UnboxBooleanFunction(VerifyFieldsFunction loadFunction) {

    }

    @Override
    public Object apply(Object o) {
        return (Boolean)o;
    }
}
