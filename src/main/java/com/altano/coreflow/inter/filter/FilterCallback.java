package com.altano.coreflow.inter.filter;

import android.os.Bundle;

import java.util.List;

/**
 * The page hosting the filter drawer: opens it (with its arguments and where the result goes),
 * opens and closes the "more" filter, and takes the finished filter.
 */
public interface FilterCallback {

    void showFilter(Bundle args, FilterResultCallback resultCallback);

    void filterFinish(Object params);

    void showMoreFilter(List<Object> args);

    void hideMoreFilter();
}
