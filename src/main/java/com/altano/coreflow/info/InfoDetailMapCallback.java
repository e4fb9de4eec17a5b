/*
 * Handles the response to a map request for InfoListFragment2. A successful result is cast to a
 * Map and handed to the fragment's applyMarkData. A failure is left to the superclass handling
 * only.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.Map;

    public class InfoDetailMapCallback extends AyResponseCallback {
        public final InfoListFragment2 presenter;

        public InfoDetailMapCallback(InfoListFragment2 fragment) {
            presenter = fragment;
        }


        @Override
        public void onFail(ApiException e) {
            super.onFail(e);
        }

        @Override
        public void onSuccess(Object resultData) {
            Map data = (Map) resultData;
            InfoListFragment2.applyMarkData(presenter, data);
        }
    }
