/*
 * Builds the editable field list for a slave row from a map of schema id to value. Each matched
 * field gets its cached schema, the slave's table id and name, status 0 and, where the map has its
 * id, that value. System fields are then filtered out, magnifier control is applied, and the
 * result is returned as {true, fields}.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FieldSchemaFilterFunction implements Function<Map<String, String>, Object[]> {

  private final SlaveModifyRequestFunc holder;

  public FieldSchemaFilterFunction(SlaveModifyRequestFunc holder) {
    this.holder = holder;
  }

  @Override
  public Object[] apply(Map<String, String> s){
    // The list is new, but it holds the matched slave's own Field objects, so the changes below
    // alter them in place.
    ArrayList<Field> fields=new ArrayList<Field>();
    if(!CollectionUtil.isEmpty(holder.activity.matchedSlave.list)){
      fields.addAll(holder.activity.matchedSlave.list);
    }
    for(Field field: fields){
      field.setSchema(holder.activity.formCacheBean.getSchema(holder.activity.slaveId,field.getSchema().getId()));
      field.table_id=holder.activity.slaveId;
      field.table_title=holder.activity.slave.slaveName;
      field.status = 0;
      if(s.containsKey(field.getSchema().getId())){
        field.getValue().setValue(s.get(field.getSchema().getId()));
      }
    }
    List<Field> filtered = FieldFilterUtil.filterSystemField(fields);
    FieldMagnifierUtil.magnifierControlFiter(filtered);
    return new Object[]{true,filtered};

  }
}
