package com.galveza.component_ayprivate;

/**
 * Avatar and sex icons of the colleague page (sex "0" shows MALE_ICON, as on the "mine" tab).
 */
public final class IconRes {
    public static final int DEFAULT_AVATAR_ICON = R.drawable.avatar_placeholder;
    public static final int MALE_ICON = R.drawable.ic_sex_default_ayprivate;
    public static final int FEMALE_ICON = R.drawable.ic_sex_other_ayprivate;
}
