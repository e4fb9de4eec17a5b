package com.galveza.messagecenter.api2;

import p.a.j0.o_2;

/**
 * Returns the response unchanged, with no status check.
 */
public class PassThroughMapper implements o_2 {
    @Override
    public Object apply(Object o) {
        return o;
    }
}
