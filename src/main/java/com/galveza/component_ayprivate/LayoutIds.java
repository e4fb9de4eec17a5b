package com.galveza.component_ayprivate;

/**
 * Compile-time constant, so code that uses it has the value inlined and must be recompiled if it
 * changes.
 */
public final class LayoutIds {
    public static final int layoutId = 2130903045;
    public static final int settings_menu = R.layout.settings_menu_ayprivate;
    public static final int dialog_close_msg_push = R.layout.dialog_close_msg_push_ayprivate;
}
