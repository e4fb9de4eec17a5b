package com.altano.coreflow.inter.operate;

import com.galveza.flowbase.model.Operate;

/**
 * Carries out a button (Operate) of a list or record.
 */
public interface OperateListener {

    void handleOperate(Operate operate);
}
