/*
 * Lets a Boolean through exactly as it is, so only true values continue; the constructor argument
 * is not used.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Predicate;

public class BooleanTestPredicate implements Predicate<Boolean> {
    public BooleanTestPredicate(SlaveSubmitMapper result) {
    }

    @Override
    public boolean test(Boolean value) {
        return value;
    }
}
