/*
 * Gives the coreflow string ids whose names start with relatedToMe. Each is copied from R.string
 * when the class loads, and the class cannot be instantiated.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class StringResIds {
    public static final int relatedToMeCc = com.altano.coreflow.R.string.relatedToMeCc;
    public static final int relatedToMeMonitor = com.altano.coreflow.R.string.relatedToMeMonitor;
    public static final int relatedToMeMyData = com.altano.coreflow.R.string.relatedToMeMyData;
    public static final int relatedToMeRecent = com.altano.coreflow.R.string.relatedToMeRecent;
    public static final int relatedToMeSend = com.altano.coreflow.R.string.relatedToMeSend;

    private StringResIds() {
    }
}
