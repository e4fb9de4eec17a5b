package com.altano.coreflow;

/** Resource ids of coreflow colours, by resource name. */
public final class ColorRes {
    public static final int cardMatchBar = com.altano.coreflow.R.color.cardMatchBar;
    public static final int cardSubText = com.altano.coreflow.R.color.cardSubText;
    public static final int cardTitleText = com.altano.coreflow.R.color.cardTitleText;
    public static final int colorFFF = com.altano.coreflow.R.color.colorFFF;
    public static final int color_4e5157 = com.altano.coreflow.R.color.color_4e5157;
    public static final int color_9b = com.altano.coreflow.R.color.color_9b;
    public static final int color_d3 = com.altano.coreflow.R.color.color_d3;
    public static final int duplicate_highlight = com.altano.coreflow.R.color.duplicate_highlight;
    public static final int headTextColor = com.altano.coreflow.R.color.headTextColor;
    public static final int labelNormalBackground = com.altano.coreflow.R.color.labelNormalBackground;
    public static final int labelNormalText = com.altano.coreflow.R.color.labelNormalText;
    public static final int labelSelectedBackground = com.altano.coreflow.R.color.labelSelectedBackground;
    public static final int labelSelectedText = com.altano.coreflow.R.color.labelSelectedText;
    public static final int pageBackground = com.altano.coreflow.R.color.pageBackground;
    public static final int score_high = com.altano.coreflow.R.color.score_high;
    public static final int score_low = com.altano.coreflow.R.color.score_low;
    public static final int score_middle = com.altano.coreflow.R.color.score_middle;
    public static final int statusEndedDate = com.altano.coreflow.R.color.statusEndedDate;
    public static final int statusEndedLabel = com.altano.coreflow.R.color.statusEndedLabel;
    public static final int statusNotStartedDate = com.altano.coreflow.R.color.statusNotStartedDate;
    public static final int statusNotStartedLabel = com.altano.coreflow.R.color.statusNotStartedLabel;
    public static final int statusOngoingDate = com.altano.coreflow.R.color.statusOngoingDate;
    public static final int statusOngoingLabel = com.altano.coreflow.R.color.statusOngoingLabel;

    private ColorRes() {
    }
}
