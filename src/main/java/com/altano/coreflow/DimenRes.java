/*
 * Gives the coreflow dimen resource ids under public int names. Each constant is copied from the
 * R.dimen entry of the same or a close name when the class initialises, and the private
 * constructor blocks instances.
 */
package com.altano.coreflow;

/** Resource ids of coreflow dimensions, by resource name. */
public final class DimenRes {
    /**
     * arrowSize and arrow_size point at two different dimen resources, so the two names are not
     * interchangeable.
     */
    public static final int arrowSize = com.altano.coreflow.R.dimen.arrowSize;
    public static final int arrow_size = com.altano.coreflow.R.dimen.arrow_size;
    public static final int size24 = com.altano.coreflow.R.dimen.size24;
    public static final int slave_arrow_size = com.altano.coreflow.R.dimen.slave_arrow_size;
    /**
     * The slave_field_ constants come in first, second and other levels, and each level has both a
     * margin-top id and a text-size id.
     */
    public static final int slave_field_first_margin_top = com.altano.coreflow.R.dimen.slave_field_first_margin_top;
    public static final int slave_field_first_text_size = com.altano.coreflow.R.dimen.slave_field_first_text_size;
    public static final int slave_field_other_margin_top = com.altano.coreflow.R.dimen.slave_field_other_margin_top;
    public static final int slave_field_other_text_size = com.altano.coreflow.R.dimen.slave_field_other_text_size;
    public static final int slave_field_second_margin_top = com.altano.coreflow.R.dimen.slave_field_second_margin_top;
    public static final int slave_field_second_text_size = com.altano.coreflow.R.dimen.slave_field_second_text_size;
    /**
     * The title constants use the same first, second and other split, each level with a text-size
     * id and a top-margin id.
     */
    public static final int titleFirstTextSize = com.altano.coreflow.R.dimen.titleFirstTextSize;
    public static final int titleFirstTopMargin = com.altano.coreflow.R.dimen.titleFirstTopMargin;
    public static final int titleOtherTextSize = com.altano.coreflow.R.dimen.titleOtherTextSize;
    public static final int titleOtherTopMargin = com.altano.coreflow.R.dimen.titleOtherTopMargin;
    public static final int titleSecondTextSize = com.altano.coreflow.R.dimen.titleSecondTextSize;
    public static final int titleSecondTopMargin = com.altano.coreflow.R.dimen.titleSecondTopMargin;

    private DimenRes() {
    }
}
