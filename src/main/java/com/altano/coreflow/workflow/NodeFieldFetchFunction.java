/*
 * Decides whether the child detail screen must check the next node's identifier fields against the
 * server. When slot 0 is true and the node's fields carry a table id and identifier values, it
 * queries with the activity's enterprise id and maps the reply through FieldCheckFunction on the
 * main thread, then moves back to an IO scheduler. In every other case the array passes through
 * unchanged.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class NodeFieldFetchFunction implements Function<Object[], Observable<Object[]>> {
  public final FlowChildDetailActivity activity;
  public final boolean enabled;

  public NodeFieldFetchFunction(FlowChildDetailActivity activity, boolean enabled) {
    this.activity = activity;
    this.enabled = enabled;
  }

  @Override
  public Observable<Object[]> apply(Object[] objects)  {
    boolean loadNextNode = (boolean) objects[0];
    if (loadNextNode) {
      final FlowNode node = (FlowNode) objects[1];
      // A node without a master record id is queried with "-1".
      String recordId=TextUtils.isEmpty(node.getMasterRecordId())?"-1":node.getMasterRecordId();

      String tableId=null;
      List<Field> fields = node.fields;
      if(fields!=null&&!fields.isEmpty()){
        // The first field's table id is used for the whole node; with no fields, no query is made.
        tableId = fields.get(0).getTable_id();
      }

      if(!TextUtils.isEmpty(tableId)){
        Map<String, String> map = FieldFilterUtil.filterIdentifierFieldMap(node.fields);
        // An empty identifier map means there is nothing to check, so the array passes through.
        if(!map.isEmpty()){

          return FlowRequestApi.queryIdentifier(activity.mEntId,tableId,recordId,map)
                  .observeOn(AndroidSchedulers.mainThread())
                  .map(new FieldCheckFunction(this,node,objects))
                  .observeOn(Rx.createIOScheduler());
        }

      }

    }
    return Observable.just(objects);
  }
}
