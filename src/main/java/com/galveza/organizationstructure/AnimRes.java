package com.galveza.organizationstructure;

/**
 * Page transition animations of the org picker. f is a shrunken name; it maps to f_org.
 */
public final class AnimRes {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int f = R.anim.f_org;
    public static final int popEnterAnim = R.anim.pop_enter_anim_org;
    public static final int popExitAnim = R.anim.pop_exit_anim_org;
    public static final int searchEnterAnim = R.anim.search_enter_anim_org;
    public static final int searchExitAnim = R.anim.search_exit_anim_org;
}
