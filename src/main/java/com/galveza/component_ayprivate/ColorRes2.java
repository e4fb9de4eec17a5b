package com.galveza.component_ayprivate;

/**
 * Colours of the account and security pages, by resource name.
 */
public final class ColorRes2 {
    public static final int bodyBgColorRes = R.color.bodyBgColorRes;
    public static final int codeButtonEnabled = R.color.codeButtonEnabled;
    public static final int disabledText = R.color.disabledText;
    public static final int emailIconColor = R.color.emailIconColor;
    public static final int enabledText = R.color.enabledText;
    public static final int entIconNormal = R.color.entIconNormal;
    public static final int entIconSelected = R.color.entIconSelected;
    public static final int iconTintColor = R.color.iconTintColor;
    public static final int phoneIconColor = R.color.phoneIconColor;
    public static final int shimmerBaseColor = R.color.shimmerBaseColor;
    public static final int shimmerHighlightColor = R.color.shimmerHighlightColor;
    public static final int textDisabled = R.color.textDisabled;
    public static final int textEnabled = R.color.textEnabled;
}
