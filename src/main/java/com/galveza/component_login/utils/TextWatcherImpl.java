/*
 * Leaves afterTextChanged as the only abstract method, so a lambda or method reference can serve
 * as a TextWatcher.
 */
package com.galveza.component_login.utils;

import android.text.TextWatcher;

public interface TextWatcherImpl extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
