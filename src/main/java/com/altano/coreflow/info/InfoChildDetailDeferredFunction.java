/*
 * Maps an emitted string to a new Observable whose emissions come from InfoDetailOptionSubscriber.
 * That subscriber receives this function, which carries the parent FieldValueFunction, the input
 * string and the schema, along with the emitted string.
 */
package com.altano.coreflow.info;

import com.galveza.flowbase.model.field.Schema;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoChildDetailDeferredFunction implements Function {
    public final String input;
    public final FieldValueFunction parent;
    public final Schema schema;

    public InfoChildDetailDeferredFunction(FieldValueFunction fieldValueFunction, String paramString, Schema schema) {
        this.parent = fieldValueFunction;
        this.input = paramString;
        this.schema = schema;
    }

    @Override
    public Object apply(Object object) {
        String result = (String) object;
        return Observable.create(new InfoDetailOptionSubscriber(this,result));
    }
}
