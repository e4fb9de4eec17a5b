/*
 * Builds the editing view of one slave row once its data request returns. On failure it hides the
 * progress indicator and shows the message. On success it needs non-empty info blocks on the
 * activity and non-empty fields on the slave item. It attaches cached schemas to the fields, sorts
 * them by form index and creates one InfoBlockView per block. It then creates a provider per
 * field, wires it to the slave data centre and puts its view in the block listing that field. Any
 * exception while building is caught and printed.
 */
package com.altano.coreflow.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
     * 子表单编辑页数据加载回调
     */
    public class InfoSlaveModifyCallback extends AyResponseCallback {

        public final InfoSlaveModifyActivity activity;

        public InfoSlaveModifyCallback(InfoSlaveModifyActivity slaveModifyActivity) {
            activity = slaveModifyActivity;
        }

        @Override
        public void onFail(ApiException e) {
            activity.hideProgress();
            activity.showToast(e.message);
        }

        @Override
        public void onSuccess(Object resultData) {
            String result = (String) resultData;

            activity.hideProgress();
            SlaveItem slaveItem = activity.slaveItem;
            LinearLayout llSlaveContentView = activity.binding.slaveContentLayout;
            try {
                // Either early return leaves the content layout without views; the progress
                // indicator has already been hidden above.
                if (activity.infoBlocks == null || activity.infoBlocks.size() == 0) {
                    return;
                }
                if (slaveItem.fields == null || slaveItem.fields.size() == 0) {
                    return;
                }
                //给Filed 设置缓存的Schema
                for (Field field : slaveItem.fields) {
                    // The cache key is the schema id, "_", then the slave id; schema "f1" in slave
                    // "s9" is looked up as "f1_s9". A field whose lookup yields null is skipped
                    // when drawing below.
                    Schema schema = FlowCache.getInstance().getSchema(field.getSchema().getId() + "_" + activity.slave.slaveId);
                    field.setSchema(schema);
                    field.table_id = activity.slave.slaveId;
                    field.table_title = activity.slave.slaveName;
                    field.status = 0;
                }
                // The sorted order sets the order in which views are appended inside each block.
                List<Field> fields = InfoDataUtils.sortByFormIndex(slaveItem.fields);
                FieldMagnifierUtil.magnifierControlFiter(fields);
                //初始化分组
                Map<String, InfoBlockView> fragmentMap = new HashMap<>();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                for (InfoBlock infoBlock : activity.infoBlocks) {
                    InfoBlockView blockView = new InfoBlockView(activity);
                    blockView.bindBlock(infoBlock);
                    blockView.setShowLine(true);
                    List<InfoBlockField> blockFields = infoBlock.getBlockFields();
                    if (blockFields != null && blockFields.size() > 0) {
                        blockView.setBlockTopEnabled(true);
                        // Each field id listed by the block maps to this view. If two blocks list
                        // the same field, the later block wins because put replaces the entry.
                        for (InfoBlockField blockField : blockFields) {
                            fragmentMap.put(blockField.getField(), blockView);
                        }
                    } else {
                        // A block without fields is absent from fragmentMap and would miss the
                        // final visibility loop, so its visibility is refreshed here.
                        blockView.setBlockTopEnabled(false);
                        blockView.refreshVisibility();
                    }
                    llSlaveContentView.addView(blockView, layoutParams);
                }
                //将字段描画到对应的分组中
                for (Field field : fields) {
                    // The provider is created before the skip check, so skipped fields get a
                    // provider that is simply dropped.
                    AbstractFieldProvider fieldProvider = FlowNodeViewUtil.createWorkProvider(field);
                    // Fields without a schema and fields of type "system" are not registered or
                    // drawn.
                    if (field.getSchema() == null || field.getSchema().getType().trim().equals("system")) {
                        continue;
                    }
                    fieldProvider.valueListener = activity.slaveDataCenter;
                    fieldProvider.refreshListener = activity.slaveDataCenter;
                    fieldProvider.changeListener = activity.slaveDataCenter;
                    fieldProvider.slaveListener = activity.slaveDataCenter;
                    fieldProvider.nodeListener = activity.slaveDataCenter;
                    fieldProvider.detailListener = activity.detailListener;
                    fieldProvider.formInfo = activity.formInfo;
                    // The data centre also listens to this provider and can reach it by field
                    // through this map.
                    activity.slaveDataCenter.fieldProviders.put(field, fieldProvider);
                    // The datasource value is resolved before bindField builds the view.
                    activity.resolveDatasourceValue(field, fieldProvider);

                    View view = null;
                    view = fieldProvider.bindField(activity, field);
                    // A field whose schema id is listed in no block still gets a provider and a
                    // view, but the view is not added to the layout.
                    if (fragmentMap.containsKey(field.getSchema().getId())) {
                        InfoBlockView blockView = fragmentMap.get(field.getSchema().getId());
                        fieldProvider.blockListener = blockView;
                        blockView.addContentView(view);
                    }
                }
                // Visibility is refreshed only after all views are added; this covers only blocks
                // that list fields.
                for (InfoBlockView blockView : fragmentMap.values()) {
                    blockView.refreshVisibility();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
