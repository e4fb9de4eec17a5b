/*
 * Applies a slave's block layout string to a node's fields. It parses the blocks and the raw label
 * fields, registering label schemas and adding label fields when any exist. It sets the rank mode
 * on every field and, when the node has fields, sets form titles and the form indexes on the
 * slave's table schema. The layout string is returned unchanged for the next step.
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class InfoBlockLabelFunction implements Function<String, String> {
  private final NodeDetailLoader loader;
  private final String slaveId;
  private final FlowNode node;

  public InfoBlockLabelFunction(NodeDetailLoader loader, String slaveId, FlowNode node) {
    this.loader  = loader;
    this.slaveId = slaveId;
    this.node    = node;
  }

  @Override
  public String apply(String s){
    String blockConf = s;
    // getInfoBlock fills this list while it parses.
    final List<InfoBlockField> rawFields = new ArrayList<>();
    final List<InfoBlock> blocks = InfoDataUtils.getInfoBlock(blockConf, rawFields, slaveId);
    // Label schemas are registered before addLabelField runs, so the cache already holds them when
    // the label fields are added.
    if (rawFields.size() > 0) {
      loader.activity.mFormCacheBean.
          putSchemaForLabel(blocks, slaveId);
      FormDataUtil.addLabelField(node.fields, rawFields, slaveId, loader.activity.mFormCacheBean);
    }
    final int rankMode = InfoDataUtils.getRankMode(blockConf);
    InfoDataUtils.setRankModeForAllField(node.fields, rankMode);
    if(!CollectionUtil.isEmpty(node.fields)) {
      InfoDataUtils.setFieldFormTitle(node.fields, blocks);
      ArrayMap<String, Integer> listIndex = FlowConfigUtil.parseFieldFormIndex(blocks);
      List<Schema> tableSchema=loader.activity.mFormCacheBean.getTableSchema(slaveId);
      FlowConfigUtil.setFieldFormIndex(tableSchema, listIndex);
    }
    return blockConf;
  }
}
