/*
 * Returns its input unchanged as the mapped value.
 */
package com.galveza.messagecenter.api2;

import io.reactivex.functions.Function;

public class PassThroughMapper implements Function {
    @Override
    public Object apply(Object o) {
        return o;
    }
}
