/*
 * Response callback for string results that adds nothing beyond the base callback's success
 * handling.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;

public class DetailStringCallback extends AyResponseCallback<String> {
    public DetailStringCallback(InfoDetailActivity presenter) {
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
    }

}
