/*
 * Gives the coreflow string ids whose names start with sum_text_, one per unit in the name
 * (default, dollar, kilogram, meter, rmb, square metre). Each is copied from R.string when the
 * class loads, and the class has no instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class CoreFlowStrings {
    public static final int sum_text_default = com.altano.coreflow.R.string.sum_text_default;
    public static final int sum_text_dollar = com.altano.coreflow.R.string.sum_text_dollar;
    public static final int sum_text_kilogram = com.altano.coreflow.R.string.sum_text_kilogram;
    public static final int sum_text_meter = com.altano.coreflow.R.string.sum_text_meter;
    public static final int sum_text_rmb = com.altano.coreflow.R.string.sum_text_rmb;
    public static final int sum_text_square_metre = com.altano.coreflow.R.string.sum_text_square_metre;

    private CoreFlowStrings() {
    }
}
