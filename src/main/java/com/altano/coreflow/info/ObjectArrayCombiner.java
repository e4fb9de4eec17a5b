package com.altano.coreflow.info;

import p.a.j0.c;

/**
 * Ignores both strings and always returns the array given at construction.
 */
public class ObjectArrayCombiner implements c {
    public final Object[] values;

    public ObjectArrayCombiner(InfoListFragment.ListLoader loader, Object[] objArr) {
        values = objArr;
    }

    @Override
    public Object a(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        return values;
    }
}
