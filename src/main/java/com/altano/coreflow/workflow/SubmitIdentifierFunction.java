/*
 * Reads an identifier check result {success, strings, failing fields}. On failure it shows the
 * failing fields with a SubmitIdentifierCallback built on this function. In both cases it returns
 * the success flag.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class SubmitIdentifierFunction implements Function<Object[], Boolean> {

  public final SlaveSubmitMapper parent;

  public SubmitIdentifierFunction(SlaveSubmitMapper parent) {
    this.parent = parent;
  }

  @Override
  public Boolean apply(Object[] objects){
    Boolean isSuccess= (Boolean) objects[0];
    if(!isSuccess){
      // Slots 1 and 2 are read only on failure, so a successful result may omit them.
      List<String> lists= (List<String>) objects[1];
      List<Field> failFields= (List<Field>) objects[2];
      IdentifierCheckUtil.showFailField(parent.activity, failFields,lists,0,new SubmitIdentifierCallback(this));
    }
    return isSuccess;
  }
}
