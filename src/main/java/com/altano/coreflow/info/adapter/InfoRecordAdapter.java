/*
 * Shows one Node's form record as a single-row list. Binding fills the InfoRecordView with the
 * node, activity and listener, then renders the blocks of the cached form. For each non-system
 * field in form order, it creates a FieldHandler, wires the record view as its listener and
 * decides whether it is read-only. It then builds the field's view and places it in the block
 * matching its schema id. Afterwards every block refreshes its visibility and the node's slave
 * records are rendered.
 */
package com.altano.coreflow.info.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormKey;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.info.view.InfoRecordView;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.handler.FieldHandler;
import com.altano.coreflow.workflow.core.handler.FieldHandlerFactory;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.node.Node;

import java.util.HashMap;
import java.util.List;

public class InfoRecordAdapter extends RecyclerView.Adapter {

    public Node node;
    public FragmentActivity activity;
    public FormInfo formInfo;
    public AppDetailListener listener;

    public InfoRecordAdapter(Node node, FragmentActivity activity, FormInfo formInfo, AppDetailListener listener) {
        this.node = node;
        this.activity = activity;
        this.formInfo = formInfo;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Always one row: the whole record is a single item.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InfoRecordView recordView = new InfoRecordView(activity);
        // The record fills the list's width.
        recordView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecordViewHolder(recordView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoRecordView recordView = ((RecordViewHolder) holder).recordView;
        recordView.node = node;
        // The activity must be a BaseActivity. Otherwise this cast throws outside the try below
        // and nothing is rendered.
        recordView.activity = (BaseActivity) activity;
        recordView.detailListener = listener;
        LinearLayout container = recordView.blockContainer;
        try {
            // The record view's context must implement FormCacheKey. If it does not, the outer
            // catch only prints the error and no field views are built. renderSlaves still runs.
            String formCacheKey = ((FormCacheKey) recordView.getContext()).getFormCacheKey();
            List<InfoBlock> blockList = FormCache.get().get(formCacheKey).getBlockList();
            // With no blocks or no node fields the container is emptied and no field is built, but
            // slaves are still rendered below.
            if (CollectionUtil.isEmpty(blockList) || CollectionUtil.isEmpty(node.fields)) {
                container.removeAllViews();
            } else {
                // Fields are sorted by form index so views join their blocks in form order.
                // magnifierControlFiter then runs on the sorted list.
                List<Field> fields = InfoDataUtils.sortByFormIndex(node.fields);
                FieldMagnifierUtil.magnifierControlFiter(fields);
                // Passed to renderBlocks, then looked up by schema id to find each field's block.
                HashMap<String, InfoBlockView> blockViewMap = new HashMap<>();
                recordView.renderBlocks(container, blockList, blockViewMap);
                for (Field field : fields) {
                    // A per-field try keeps one failing field from stopping the rest.
                    try {
                        FieldHandler provider = FieldHandlerFactory.create(field);
                        Schema schema = field.getSchema();
                        // Fields with no schema or of type "system" get no handler and no view.
                        if (schema != null && !"system".equals(field.getSchema().getType())) {
                            provider.setFieldValueListener(recordView);
                            provider.setControlFieldsListener(recordView);
                            provider.setFieldLinkListener(recordView);
                            provider.setExpressionListener(recordView);
                            provider.setFieldRefreshListener(recordView);
                            provider.setAppDetailListener(recordView.detailListener);
                            provider.setFormInfo(formInfo);
                            boolean isCurrentNode = node.is_current_node;
                            // Fields outside the current node cannot be edited
                            if (!isCurrentNode) {
                                provider.readOnly = true;
                            }
                            // Only fields of the current node are registered, get parent data and
                            // are checked against the unwrite list.
                            if (isCurrentNode) {
                                field.register(recordView);
                            }
                            if (node.is_current_node) {
                                recordView.applyParentData(field, provider);
                                if (activity instanceof FormKey) {
                                    try {
                                        // The cached value is a JSON array of schema ids. A listed
                                        // field becomes read-only even in the current node, and a
                                        // parse failure is caught and leaves it editable.
                                        String unwriteFields = UnwriteFieldCache.get().get(((FormKey) activity).getFormKey());
                                        if (!TextUtils.isEmpty(unwriteFields) && JSON.parseArray(unwriteFields, String.class)
                                                .contains(field.getSchema().getId())) {
                                            provider.readOnly = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Stored before its view is built, so the handler stays in
                            // fieldHandlers even if createView or block placement fails.
                            recordView.fieldHandlers.put(field, provider);
                            View fieldView = provider.createView(activity, container, field);
                            // A field whose schema id has no block gets a view that is built but
                            // never attached.
                            if (blockViewMap.containsKey(field.getSchema().getId())) {
                                InfoBlockView blockView = blockViewMap.get(field.getSchema().getId());
                                provider.setBlockListener(blockView);
                                blockView.addContentView(fieldView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after all fields are added, so each block's visibility reflects its full
                // content.
                for (InfoBlockView blockView : blockViewMap.values()) {
                    blockView.refreshVisibility();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside both try blocks, so slaves render even when field building failed.
        recordView.renderSlaves(activity, node, recordView.slaveContainer);
    }


    public static class RecordViewHolder extends RecyclerView.ViewHolder {

        public InfoRecordView recordView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            recordView = (InfoRecordView) itemView;
        }
    }
}
