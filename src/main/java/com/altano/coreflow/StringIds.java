/*
 * Gives four coreflow string ids, copied from R.string entries of the same names. The class has no
 * instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class StringIds {
    public static final int noSlaveSelectedTip = com.altano.coreflow.R.string.noSlaveSelectedTip;
    public static final int optionLabelPrefix = com.altano.coreflow.R.string.optionLabelPrefix;
    public static final int optionLabelSuffix = com.altano.coreflow.R.string.optionLabelSuffix;
    public static final int saveSuccess = com.altano.coreflow.R.string.saveSuccess;

    private StringIds() {
    }
}
