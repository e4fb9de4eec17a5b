/*
 * Holds three literal int constants and one style identifier copied from R.style.dialogStyle.
 */
package com.altano.coreflow;

public final class ResourceIdTableB {

    public static final int miscIdA = 2131951928;
    public static final int miscIdB = 2131951931;
    public static final int miscIdC = 2131952476;
    public static final int dialogStyle = com.altano.coreflow.R.style.dialogStyle;
}
