/*
 * Rx step that ignores its Boolean input and always returns true; the constructor argument is
 * unused.
 */
package com.altano.coreflow.info.view.slaveitem;

import io.reactivex.functions.Function;

public class ReturnTrueFunction implements Function<Boolean, Boolean> {

   public ReturnTrueFunction(Object holder) {
   }

    @Override
    public Boolean apply(Boolean isPass)  {
        return true;
    }
}
