/*
 * Tab-select listener with empty reselect and long-click defaults, leaving implementers only the
 * remaining methods.
 */
package com.galveza.component_login.utils;

import com.flyco.tablayout.listener.OnTabSelectListener;

public interface TabSelectImpl extends OnTabSelectListener {
    @Override
    default void onTabReselect(int position) {

    }

    @Override
    default void onTabLongClick(int position) {

    }
}
