/*
 * Callbacks a title bar uses to report a double tap and an action click.
 */
package com.altano.appresource.view.titlebar;

import android.view.View;

import kotlin.Metadata;

@Metadata
public interface OnTitleBarEventListener {
    void onBarDoubleClick();
    void onBarActionClick(View view, Integer actionId,String title);
}
