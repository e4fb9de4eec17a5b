package com.galveza.messagecenter.api2;

import p.a.j0.o_2;

/**
 * Returns the string "true" whatever the body holds, so only transport errors fail.
 */
public class ConstantTrueMapper implements o_2 {
    @Override
    public Object apply(Object o) {
        return "true";
    }
}
