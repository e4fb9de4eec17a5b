/*
 * Gives the ids of the coreflow main and secondary button background drawables, each in a normal
 * and a single variant. Each is copied from R.drawable, and the class has no instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow drawables, by resource name. */
public final class FlowDrawables {
    public static final int mainButtonBackground = com.altano.coreflow.R.drawable.main_button_background;
    public static final int mainButtonSingleBackground = com.altano.coreflow.R.drawable.main_button_single_background;
    public static final int secondaryButtonBackground = com.altano.coreflow.R.drawable.secondary_button_background;
    public static final int secondaryButtonSingleBackground = com.altano.coreflow.R.drawable.secondary_button_single_background;

    private FlowDrawables() {
    }
}
