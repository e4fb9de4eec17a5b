/*
 * Runs on a zipped pair of results. It ignores the Boolean, sets slave sort fields on the detail
 * activity's nodes, and gives every field its cached schema and a status. It then stores the nodes
 * in FlowCache, applies the attachment config to each node's fields, and passes the string through
 * unchanged.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;

import java.util.List;

import io.reactivex.functions.BiFunction;

public class FieldStatusBindFunction implements BiFunction<Boolean, String, String> {
  private final FlowDetailActivity activity;

  public FieldStatusBindFunction(FlowDetailActivity flowDetailActivity) {
    this.activity = flowDetailActivity;
  }

  @Override
  public String apply(Boolean requestSlave, String s){
    FormDataUtil.setWFSlaveSortField(activity.flowNodes, activity.sortFields);
    //设置字段的schema和status
    for (Node node : activity.flowNodes) {
      // When fieldsParam is non-empty every field gets status 3; otherwise the status follows the
      // activity's action type.
      if(!TextUtils.isEmpty(activity.fieldsParam)){
        for (Field field : node.fields) {
          field.setSchema(activity.formCacheBean.getSchema(field.table_id, field.getSchema().getId()));
          field.status= 3;
        }
      }else {
        for (Field field : node.fields) {
          field.setSchema(activity.formCacheBean.getSchema(field.table_id, field.getSchema().getId()));
          field.status = FieldUtil.getFieldStatusByAction(activity.actionType);
        }
      }
    }

    // FlowCache receives the nodes only after their schemas and statuses are set.
    FlowCache.getInstance().putField(activity.flowNodes);
    final List<AttachSupportModel> attachConfig = activity.formCacheBean.getAttachConfig();
    for (FlowNode node : activity.flowNodes) {
      FormUtil.setFieldAttachConfig(attachConfig, node.fields);

    }
    return s;
  }
}
