package com.altano.coreflow.info;

import p.a.j0.o_2;

/**
 * Ignores both its input and the listener; it always emits true.
 */
public class ConstantTrueMapper implements o_2 {

    public ConstantTrueMapper(InfoSlaveNewActivity.SaveCallback listener) {
    }

    @Override
    public Object apply(Object o) {
        return true;
    }
}
