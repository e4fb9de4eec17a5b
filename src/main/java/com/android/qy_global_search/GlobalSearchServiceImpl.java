/*
 * Implements IGlobalSearchService with an empty init. setSearchType passes the target type on only
 * when the given context is a GlobalSearchResultActivity, and ignores any other context.
 */
package com.android.qy_global_search;

import android.content.Context;

import com.android.qy_global_search.activity.GlobalSearchResultActivity;
import com.galveza.export.globalsearch.IGlobalSearchService;

public class GlobalSearchServiceImpl implements IGlobalSearchService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void setSearchType(Context context, String targetType) {
       if (context instanceof GlobalSearchResultActivity){
           GlobalSearchResultActivity globalSearchResultActivity= (GlobalSearchResultActivity) context;
           globalSearchResultActivity.setSearchType(targetType);
       }
    }
}
