/*
 * Maps a String[] submit result to true; every result that passes the cast yields true.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class SubmitResultFunction implements Function<Object, Boolean> {


    public SubmitResultFunction(ChildDetailSubmitFunction submitFunction) {
    }

    @Override
    public Boolean apply(Object o) {
        String[] result = (String[]) o;
        return true;
    }
}
