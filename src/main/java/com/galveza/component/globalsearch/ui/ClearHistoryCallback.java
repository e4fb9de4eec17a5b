/*
 * Callback for the clear-history request; it keeps no fragment and only passes success to the base
 * class.
 */
package com.galveza.component.globalsearch.ui;

import com.altano.base.httplib.callback.AyResponseCallback;

public class ClearHistoryCallback extends AyResponseCallback<String> {


    public ClearHistoryCallback(SearchFragment fragment) {
    }

    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
    }
}
