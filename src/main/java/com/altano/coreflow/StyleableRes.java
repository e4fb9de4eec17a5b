/*
 * Gives the styleable attribute arrays and index constants of two coreflow views, WREditText and
 * RotateTextView. Each value is copied from R.styleable when the class initialises, and the class
 * has no instances.
 */
package com.altano.coreflow;

/** Styleable attribute arrays and indexes of coreflow views. */
public final class StyleableRes {
    /**
     * WREditText is the attribute array to pass to obtainStyledAttributes. Each WREditText_
     * constant is an index into the TypedArray that call returns, and the index is valid only for
     * that array.
     */
    public static final int[] WREditText = com.altano.coreflow.R.styleable.WREditText;
    public static final int WREditText_wrBold = com.altano.coreflow.R.styleable.WREditText_wrBold;
    public static final int WREditText_wrGravity = com.altano.coreflow.R.styleable.WREditText_wrGravity;
    public static final int WREditText_wrHint = com.altano.coreflow.R.styleable.WREditText_wrHint;
    public static final int WREditText_wrHintTextColor = com.altano.coreflow.R.styleable.WREditText_wrHintTextColor;
    public static final int WREditText_wrMaxHeight = com.altano.coreflow.R.styleable.WREditText_wrMaxHeight;
    public static final int WREditText_wrMaxLines = com.altano.coreflow.R.styleable.WREditText_wrMaxLines;
    public static final int WREditText_wrMinHeight = com.altano.coreflow.R.styleable.WREditText_wrMinHeight;
    public static final int WREditText_wrMinLines = com.altano.coreflow.R.styleable.WREditText_wrMinLines;
    public static final int WREditText_wrText = com.altano.coreflow.R.styleable.WREditText_wrText;
    public static final int WREditText_wrTextColor = com.altano.coreflow.R.styleable.WREditText_wrTextColor;
    public static final int WREditText_wrTextSize = com.altano.coreflow.R.styleable.WREditText_wrTextSize;
    /**
     * RotateTextView_degrees and RotateTextView_text index the TypedArray obtained with the
     * RotateTextView array, not the WREditText one.
     */
    public static final int[] RotateTextView = com.altano.coreflow.R.styleable.RotateTextView;
    public static final int RotateTextView_degrees = com.altano.coreflow.R.styleable.RotateTextView_degrees;
    public static final int RotateTextView_text = com.altano.coreflow.R.styleable.RotateTextView_text;

    private StyleableRes() {
    }
}
