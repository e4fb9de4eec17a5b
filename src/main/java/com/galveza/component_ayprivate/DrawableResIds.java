/*
 * Maps the profile-page drawables to R.drawable ids; avatarPlaceholder and avatar_placeholder are
 * two names for the same drawable.
 */
package com.galveza.component_ayprivate;

/**
 * Drawables of the profile pages, by resource name.
 */
public final class DrawableResIds {
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int avatar_placeholder = R.drawable.avatar_placeholder;
    public static final int ic_sex_default = R.drawable.ic_sex_default_ayprivate;
    public static final int ic_sex_other = R.drawable.ic_sex_other_ayprivate;
}
