package com.altano.coreflow;

/** Resource ids of coreflow drawables, by resource name. */
public final class DrawableRes {
    public static final int avatarPlaceholder = com.altano.coreflow.R.drawable.avatar_placeholder;
    public static final int emptyIcon = com.altano.coreflow.R.drawable.empty_icon;
    public static final int option_add_shape = com.altano.coreflow.R.drawable.option_add_shape;
    public static final int option_checked = com.altano.coreflow.R.drawable.option_checked;
    public static final int option_delete_shape = com.altano.coreflow.R.drawable.option_delete_shape;

    private DrawableRes() {
    }
}
