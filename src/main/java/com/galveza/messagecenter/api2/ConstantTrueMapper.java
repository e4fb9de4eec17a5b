/*
 * Ignores its input and always emits the string "true".
 */
package com.galveza.messagecenter.api2;

import io.reactivex.functions.Function;

public class ConstantTrueMapper implements Function {
    @Override
    public Object apply(Object o) {
        return "true";
    }
}
