/*
 * Receives the list returned by a settings request and, after the base class's own onSuccess
 * handling, passes it unchanged to LanguageMetaDataUtils as the multi-language data.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.base.httplib.callback.AyResponseCallback;

import java.util.List;

public class CommonSettingsCallback extends AyResponseCallback<List> {

    public CommonSettingsCallback(CommonSettingsActivity commonSettingsActivity) {

    }

    @Override
    public void onSuccess(List list) {
        super.onSuccess(list);
        LanguageMetaDataUtils.setMultiLanguageData(list);
    }
}
