/*
 * Callback for the delete-record request; it keeps no fragment and only passes success to the base
 * class.
 */
package com.galveza.component.globalsearch.ui;

import com.altano.base.httplib.callback.AyResponseCallback;

public class DeleteRecordCallback extends AyResponseCallback<String> {


    public DeleteRecordCallback(SearchFragment fragment) {
    }

    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
    }
}
