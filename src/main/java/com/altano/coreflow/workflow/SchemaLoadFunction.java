/*
 * For each incoming string, creates an Observable driven by an OptionValueResolver. The resolver
 * receives this function, and through it the holder, input and schema, together with the string.
 */
package com.altano.coreflow.workflow;

import com.galveza.flowbase.model.field.Schema;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SchemaLoadFunction implements Function<String, Observable<String>> {
  public final FormValueMapper holder;
  public final String input;
  public final Schema schema;

  public SchemaLoadFunction(FormValueMapper holder, String input, Schema schema) {

    this.holder = holder;
    this.input = input;
    this.schema = schema;
  }

  @Override
  public Observable<String> apply(String s) {


    return Observable.create(new OptionValueResolver(this, s));
  }
}
