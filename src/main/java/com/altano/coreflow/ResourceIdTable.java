/*
 * Gives a mixed set of coreflow string ids under public constants. The constants keep the
 * resource's own naming, both snake_case and camelCase, and each is copied from R.string when the
 * class loads. The class cannot be instantiated.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class ResourceIdTable {
    public static final int back = com.altano.coreflow.R.string.back;
    public static final int handwritten_signature = com.altano.coreflow.R.string.handwritten_signature;
    public static final int network_unavailable = com.altano.coreflow.R.string.network_unavailable;
    public static final int selectRecordTip = com.altano.coreflow.R.string.selectRecordTip;
    public static final int signature_empty = com.altano.coreflow.R.string.signature_empty;
    public static final int submitSuccessTip = com.altano.coreflow.R.string.submitSuccessTip;
    public static final int super_edit_title = com.altano.coreflow.R.string.super_edit_title;

    private ResourceIdTable() {
    }
}
