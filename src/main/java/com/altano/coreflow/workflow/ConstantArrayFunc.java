/*
 * Ignores whatever it receives and emits the args array given at construction, turning a check
 * result back into the parameter array.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

/**
 * 描述: 从检查返回转换成参数数组
 */
public class ConstantArrayFunc implements Function {
    public final Object[] args;

    public ConstantArrayFunc(FlowDetailFieldLoader flowDetailFieldLoader, Object[] args) {
        this.args = args;
    }

    @Override
    public Object apply(Object res) {
        // The same array instance is returned on every call, so any later change to its elements
        // is seen by every receiver.
        return args;
    }
}
