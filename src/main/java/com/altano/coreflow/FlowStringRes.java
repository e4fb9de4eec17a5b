/*
 * Gives coreflow string ids for dialog texts and slave-record messages as public int constants.
 * Each is copied from the R.string entry with the same name when the class initialises, and the
 * private constructor blocks instantiation.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class FlowStringRes {
    public static final int acknowledgeText = com.altano.coreflow.R.string.acknowledgeText;
    public static final int cancelText = com.altano.coreflow.R.string.cancelText;
    public static final int commentTitle = com.altano.coreflow.R.string.commentTitle;
    public static final int confirmText = com.altano.coreflow.R.string.confirmText;
    public static final int operateHint = com.altano.coreflow.R.string.operateHint;
    public static final int promptTitle = com.altano.coreflow.R.string.promptTitle;
    public static final int saveTitle = com.altano.coreflow.R.string.saveTitle;
    /**
     * The slave* constants are separate resources that share a prefix. Head and tail, repeat,
     * unknown and verify each have their own id.
     */
    public static final int slaveErrorHead = com.altano.coreflow.R.string.slaveErrorHead;
    public static final int slaveErrorTail = com.altano.coreflow.R.string.slaveErrorTail;
    public static final int slaveRepeatFail = com.altano.coreflow.R.string.slaveRepeatFail;
    public static final int slaveRepeatTitle = com.altano.coreflow.R.string.slaveRepeatTitle;
    public static final int slaveUnknownFail = com.altano.coreflow.R.string.slaveUnknownFail;
    public static final int slaveVerifyFail = com.altano.coreflow.R.string.slaveVerifyFail;
    public static final int subflowNodeTip = com.altano.coreflow.R.string.subflowNodeTip;

    private FlowStringRes() {
    }
}
