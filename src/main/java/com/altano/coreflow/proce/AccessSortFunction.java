/*
 * Sorts a list of InfoAccess entries in place with InfoAccessComparator and passes that same list
 * on.
 */
package com.altano.coreflow.proce;

import com.altano.coreflow.info.model.InfoAccess;

import java.util.Collections;
import java.util.List;

public class AccessSortFunction implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) {
        List<InfoAccess> sources = (List) o;
        Collections.sort(sources, new InfoAccessComparator());
        return sources;
    }
}
