/*
 * Gives the coreflow string ids of the validation tips for email, empty field, field format, ID
 * number, postcode and telephone. Each is copied from R.string of the same name, and the class has
 * no instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class ResourceTable {
    public static final int emailErrorTip = com.altano.coreflow.R.string.emailErrorTip;
    public static final int fieldEmptyTip = com.altano.coreflow.R.string.fieldEmptyTip;
    public static final int fieldFormatErrorTip = com.altano.coreflow.R.string.fieldFormatErrorTip;
    public static final int idNumberErrorTip = com.altano.coreflow.R.string.idNumberErrorTip;
    public static final int postcodeErrorTip = com.altano.coreflow.R.string.postcodeErrorTip;
    public static final int telErrorTip = com.altano.coreflow.R.string.telErrorTip;

    private ResourceTable() {
    }
}
