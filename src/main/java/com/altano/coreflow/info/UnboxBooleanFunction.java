package com.altano.coreflow.info;

import p.a.j0.o_2;

/**
 * Casts the incoming value to Boolean and returns it. The constructor argument is not kept.
 */
public class UnboxBooleanFunction implements o_2 {
    public UnboxBooleanFunction(DetailLoadFunction2 loadFunction) {

    }

    @Override
    public Object apply(Object o) {
        return (Boolean)o;
    }
}
