package com.galveza.export.globalsearch;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /globalsearch/api/globalsearch of the global search module.
 */
public interface IGlobalSearchService extends IProvider {

    /**
     * Switches the result page shown in context (a search result page) to targetType.
     */
    void setSearchType(Context context, String targetType);
}
