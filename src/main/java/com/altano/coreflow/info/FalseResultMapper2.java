/*
 * An RxJava mapping step that replaces any emitted value with Boolean false; the constructor
 * argument is ignored.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class FalseResultMapper2 implements Function{

    public FalseResultMapper2(ChildDetailSubmitFunction childDetailSubmitFunction) {
    }
    @Override
    public Object apply(Object o) {
        return false;
    }
}
