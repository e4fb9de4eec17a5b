/*
 * Gives the coreflow module's anim resource ids under public int names, one constant per R.anim
 * entry. Each value is read from R when the class initialises, and the private constructor keeps
 * the class from being instantiated.
 */
package com.altano.coreflow;

/** Resource ids of coreflow animations, by resource name. */
public final class AnimRes {
    public static final int dialogEnter = com.altano.coreflow.R.anim.dialog_enter;
    public static final int dialogExit = com.altano.coreflow.R.anim.dialog_exit;
    public static final int enterAnim = com.altano.coreflow.R.anim.enter_anim;
    /**
     * exit and exit_anim name two separate anim resources, so each constant holds the id of its
     * own resource.
     */
    public static final int exit = com.altano.coreflow.R.anim.exit;
    public static final int exit_anim = com.altano.coreflow.R.anim.exit_anim;
    public static final int filter_enter = com.altano.coreflow.R.anim.filter_enter;
    public static final int filter_exit = com.altano.coreflow.R.anim.filter_exit;
    public static final int filter_pop_enter = com.altano.coreflow.R.anim.filter_pop_enter;
    public static final int filter_pop_exit = com.altano.coreflow.R.anim.filter_pop_exit;
    public static final int modify_dialog_enter = com.altano.coreflow.R.anim.modify_dialog_enter;

    private AnimRes() {
    }
}
