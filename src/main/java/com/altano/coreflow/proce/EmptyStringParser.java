package com.altano.coreflow.proce;

/**
 * Ignores the response body entirely and always returns an empty string.
 */
public class EmptyStringParser implements p.a.j0.o_2 {

    @Override
    public Object apply(Object s) {
        String json = (String) s;
        return "";
    }
}
