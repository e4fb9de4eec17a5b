/*
 * Applies a slave's block layout string to every row on the slave detail screen. It stores the
 * parsed blocks on the activity and registers label schemas when raw label fields exist. It adds
 * label fields and the rank mode to each row's fields, and sets the form indexes on the slave's
 * table schema. It returns an empty string.
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveInfoBlockFunction implements Function<String, String>  {

  private final FlowSlaveDetailActivity activity;

  public SlaveInfoBlockFunction(FlowSlaveDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public String apply(String s){

      final List<InfoBlockField> rawFields = new ArrayList<>();
    activity.blocks = InfoDataUtils.getInfoBlock(s, rawFields,activity.slave.slaveId);
    if (rawFields.size() > 0) {
      activity.formCacheBean.putSchemaForLabel(activity.blocks,activity.slave.slaveId);

    }
    int rankMode = InfoDataUtils.getRankMode(s);
    for (int i = 0; i < activity.slaveItems.size(); i++) {
      List<Field> fields = activity.slaveItems.get(i).fields;

      // Every row receives the same raw label list, parsed once above.
      FormDataUtil.addLabelField(fields, rawFields, activity.slave.slaveId,activity.formCacheBean);
      InfoDataUtils.setRankModeForAllField(activity.slaveItems.get(i).fields, rankMode);
    }

    ArrayMap<String, Integer> listIndex = FlowConfigUtil.parseFieldFormIndex(activity.blocks);
    List<Schema> tableSchema=activity.formCacheBean.getTableSchema(activity.slave.slaveId);
    FlowConfigUtil.setFieldFormIndex(tableSchema, listIndex);
    // The layout string is consumed here rather than passed on.
    return "";
  }
}
