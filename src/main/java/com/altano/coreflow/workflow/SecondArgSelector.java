package com.altano.coreflow.workflow;

import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * The constructor argument is unused; the result is the second value cast to String.
 */
public class SecondArgSelector implements BiFunction {
    public SecondArgSelector(FlowChildDetailActivity activity) {
    }

    // Ignores the list and passes the second value on.
    @Override
    public Object apply(Object first, Object second) {
        List list = (List)first;
        return (String)second;
    }
}
