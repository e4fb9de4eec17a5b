package com.galveza.component_ayprivate;

/**
 * Layout of the "mine" tab.
 */
public final class LayoutRes {
    public static final int fragment_account_settings = R.layout.fragment_account_settings_ayprivate;
}
