package com.altano.coreflow.info.view.slaveitem;

import p.a.j0.o_2;

/**
 * Maps every input, false included, to true. The holder argument is not kept.
 */
public class ReturnTrueFunction implements o_2<Boolean, Boolean> {

   public ReturnTrueFunction(InfoSlaveItemView.ConfirmHolder holder) {
   }

    @Override
    public Boolean apply(Boolean isPass)  {
        return true;
    }
}
