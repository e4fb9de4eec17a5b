/*
 * Packs a list of strings for one form field as a [key, value] pair, where the value becomes null
 * when nothing non-empty remains.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class NonEmptyStringsMapper implements Function<List<String>, Observable<Object[]>> {
    public final boolean single;
    public final String key;

    /**
     * The FormValueMapper argument is not kept.
     */
    public NonEmptyStringsMapper(FormValueMapper mapper, boolean single, String value) {
        this.single = single;
        this.key = value;
    }

    @Override
    public Observable<Object[]> apply(List<String> value) {
        // In multi-value mode, null and empty strings are dropped. For example, ["a", "", "b"]
        // gives [key, ["a","b"]], and ["", null] gives [key, null].
        if (!single) {
            List<String> filter = new ArrayList<>();
            for (String s : value) {
                if (!TextUtils.isEmpty(s)) {
                    filter.add(s);
                }
            }

            if (!filter.isEmpty()) {
                return Observable.just(new Object[]{key, filter});
            }
            return Observable.just(new Object[]{key, null});
        } else {
            // In single mode only the first element counts, so the list needs at least one entry.
            String s = value.get(0);

            if (!TextUtils.isEmpty(s)) {
                return Observable.just(new Object[]{key, s});
            }
            return Observable.just(new Object[]{key, null});
        }
    }
}
