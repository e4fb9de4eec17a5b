/*
 * Casts each emitted value to String and returns null for every input.
 */
package com.galveza.component.globalsearch.mapper;

import io.reactivex.functions.Function;

public class EmptySuggestionMapper implements Function {
    @Override
    public Object apply(Object o) {
        String body = (String) o;
        return null;
    }
}
