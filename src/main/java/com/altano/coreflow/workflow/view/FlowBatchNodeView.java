/*
 * Builds a collapsible section for one workflow node: a header that toggles expansion, a container
 * of field views and a container of sub-table views. It also relays events between the field
 * providers stored in fieldViewMap. A value change goes to every other provider, a label display
 * change goes to the other label fields, a dependent value goes to the org-user selectors, and
 * related-field resets run after a delay. Expression and sub-table changes call the data-center
 * computation and push each returned value into the provider whose key matches. Changes that
 * affect routing ask the next-node callback to reload next-step users. nodeModel must be set
 * before the header is clicked or any event arrives, and activity must be set before
 * resetControlFields runs.
 */
package com.altano.coreflow.workflow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.DimenRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.workflow.core.listener.FieldChangeListener;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.listener.NodeListener;
import com.altano.coreflow.workflow.core.listener.SlaveListener;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.provider.FieldListener;
import com.altano.coreflow.workflow.core.provider.OrgUserSelectField;
import com.altano.coreflow.workflow.core.view.listener.SlaveDataListener;
import com.altano.coreflow.workflow.inter.WorkflowCallback;
import com.altano.coreflow.workflow.inter.impl.NextUserLoader;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextMainField;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowBatchNodeView extends LinearLayout implements FieldListener, FieldValueListener, FieldRefreshListener, SlaveDataListener, FieldChangeListener, SlaveListener, NodeListener {

    /**
     * Holds the node and its expand flag; the header click, updateExpandState, calculateExpression
     * and onSlaveRefreshed all dereference it without a null check.
     */
    public FlowNodeModel nodeModel;

    public RelativeLayout headerLayout;
    public ImageView arrowImage;
    public TextView titleView;
    public View divider;
    public LinearLayout childContainer;
    public LinearLayout slaveContainer;

    public LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    /**
     * Each field model maps to its provider view, and every fan-out method below walks this map's
     * keys to find its targets.
     */
    public Map<Field, AbstractFieldProvider> fieldViewMap = new HashMap<>();

    /**
     * getNextNodeUser casts this to NextUserLoader, so any other WorkflowCallback implementation
     * would throw ClassCastException there.
     */
    public WorkflowCallback nextNodeUpdateCallback;

    public AppDetailListener detailListener;

    /**
     * Supplies the mHandler that resetControlFields posts to, so it must be assigned before that
     * method runs.
     */
    public BaseActivity activity;

    public FlowBatchNodeView(Context context) {
        super(context);
        initViews();
    }

    public FlowBatchNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowBatchNodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * All three constructors share this setup: the layout is inflated with this view as its
     * parent, the children are bound, and the header click is wired.
     */
    public final void initViews() {
        inflate(getContext(), LayoutRes.flow_view_batch_node, this);
        headerLayout = findViewById(IdRes.fv_docHead_main);
        arrowImage = findViewById(IdRes.iv_docHead_arrow);
        titleView = findViewById(IdRes.fv_docHead_title);
        divider=findViewById(IdRes.fv_docHead_divider);
        childContainer = findViewById(IdRes.fl_doc_children);
        slaveContainer = findViewById(IdRes.fv_docHead_slaveContainer);
        headerLayout.setOnClickListener(this::onHeaderClick);
    }

    /**
     * Flips the stored expand flag and then redraws, so the visible state always follows the model
     * rather than the view.
     */
    private void onHeaderClick(View view) {
        nodeModel.setExpand(!nodeModel.isExpand());
        updateExpandState();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void updateExpandState() {
        // 1. 更新标题栏箭头图标
        if (hasChildViews()) {
            // Shows an up arrow when expanded and a down arrow when collapsed.
            // setCompoundDrawables draws nothing unless the drawable's bounds are already set, so
            // the size24 dimension is applied first.
            Drawable arrow = getResources().getDrawable(nodeModel.isExpand() ? DrawableRes.resource_icon_arrow_up : DrawableRes.resource_icon_arrow_down);
            int iconSize = getResources().getDimensionPixelOffset(DimenRes.size24);
            arrow.setBounds(0, 0, iconSize, iconSize);
            titleView.setCompoundDrawables(null, null, arrow, null);
        } else {
            // With no field or sub-table children the arrow is removed, so an empty node shows no
            // expand cue.
            titleView.setCompoundDrawables(null, null, null, null);
        }

        // 2. 内容区域与分隔线显隐处理
        if (hasChildViews() && nodeModel.isExpand()) {
            // 子控件列表
            if (childContainer.getChildCount() > 0) {
                // Even when expanded, the divider shows only for the node that is currently being
                // processed.
                int divVis = nodeModel.getNode().is_current_node ? View.VISIBLE : View.GONE;
                divider.setVisibility(divVis);
                childContainer.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
                childContainer.setVisibility(View.GONE);
            }
            // 子表布局
            slaveContainer.setVisibility(slaveContainer.getChildCount() > 0 ? VISIBLE : GONE);
        } else {
            // 折叠状态
            divider.setVisibility(View.GONE);
            // Collapsed, or with nothing to show, all three areas are hidden together.
            childContainer.setVisibility(View.GONE);
            slaveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True when either container has a child, and this decides both the arrow and whether
     * expanding shows anything.
     */
    public final boolean hasChildViews() {
        return childContainer.getChildCount() > 0 || slaveContainer.getChildCount() > 0;
    }


    /**
     * Notifies the fields in the same table as updatedField whose schema id is in relatedLists.
     * For example, with an update in table "t1" and the list ["a","b"], a field with id "a" in t1
     * is notified but id "a" in table "t2" is not. The raw list is read as strings.
     */
    private void refreshRelatedFields(Field updatedField, List relatedLists) {
        for (Field field : fieldViewMap.keySet()) {
            if (field.table_id.equals(updatedField.table_id)) {
                for (String str : (List<String>) relatedLists) {
                    if (field.getSchema().getId().equals(str)) {
                        fieldViewMap.get(field).onRelatedFieldChanged(updatedField);
                    }
                }
            }
        }
    }

    /**
     * Presets a field from the cached parent data. Each entry's "key" must split on "_" into
     * exactly two parts, table id and field id; "t1_f2" matches table t1, field f2, while "t1_f_2"
     * splits into three parts and is skipped. On the first match the value is adjusted by the
     * metadata call type and the provider is made read-only.
     */
    public final void fillFromParentData(Field fieldModel, AbstractFieldProvider fieldView) {
        List<Map<String, String>> parentDataSource = FlowCache.getInstance().getParentDataSource();
        if (parentDataSource != null && parentDataSource.size() != 0) {
            for (Map<String, String> map : parentDataSource) {
                String str = map.get("key");
                if (!TextUtils.isEmpty(str) && str.contains("_")) {
                    String[] split = str.split("_");
                    if (split != null && split.length == 2 && fieldModel.getTable_id().equals(split[0]) && fieldModel.getSchema().getId().equals(split[1])) {
                        String valueProcessed = map.get("value");
                        try {
                            if (!TextUtils.isEmpty(fieldModel.getSchema().getMetadata())) {
                                MetaDataMode metaDataMode = JSON.parseObject(fieldModel.getSchema().getMetadata(), MetaDataMode.class);
                                if ("radio".equals(metaDataMode.getCallType())) {
                                    // For a "radio" call type the value passes through
                                    // PrimaryKeyUtils.filterArr; for "multiple" a bare value such
                                    // as abc becomes ["abc"], while a value already starting with
                                    // "[" is kept as is.
                                    valueProcessed = PrimaryKeyUtils.filterArr(valueProcessed);

                                } else if ("multiple".equals(metaDataMode.getCallType())) {
                                    if (!valueProcessed.startsWith("[")) {
                                        valueProcessed = "[\"" + valueProcessed + "\"]";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even if the metadata failed to parse, in which case the raw parent
                        // value is stored.
                        fieldModel.getValue().setValue(valueProcessed);
                        fieldView.forceReadOnly = true;
                        // Only the first matching entry is applied; later entries with the same
                        // key are ignored.
                        return;
                    }
                }
            }

        }
    }

    /**
     * Reloads next users only when the node listens to form fields and the changed field carries
     * the isNextStepRelation flag; parentField is not consulted.
     */
    @Override
    public void onNextStepRelation(Field field, Field parentField) {
        Node node = nodeModel.getNode();
        if (node == null) return;

        List<NextMainField> formFields = node.listen_form_fields;
        if (formFields == null || formFields.size() == 0 || !field.isNextStepRelation) {
            return;
        }
        getNextNodeUser();
    }

    private void getNextNodeUser() {
        Node node = nodeModel.getNode();
        if (node == null) return;

        // Nothing is loaded for a node that is not current, for a node id containing "-1", or when
        // no callback is set.
        if (!node.is_current_node || node.node_id.contains("-1")) {
            return;
        }
        if (nextNodeUpdateCallback != null) {
            ((NextUserLoader) nextNodeUpdateCallback).loadNextUsers(node);
        }
    }


    /**
     * Rule changes are not handled at node level here; providers receive them through
     * notifyValueChanged instead.
     */
    @Override
    public void onRuleFieldChanged(Field field, Field parentField) {

    }

    /**
     * Any sub-table change reloads next users, subject to the same current-node checks.
     */
    @Override
    public void onSlaveChanged(Slave slave) {
        getNextNodeUser();
    }

    @Override
    public void notifyDisplayChanged(Field labelField, boolean isLabelFirst) {
        // Matching is by schema id, so a label with the same id in another table is also skipped
        // as the source.
        String labelId = labelField.getSchema().getId();

        for (Field otherField : fieldViewMap.keySet()) {
            if (!otherField.getSchema().getId().equals(labelId) && "label".equals(otherField.getSchema().getType())) {
                fieldViewMap.get(otherField).notifyDisplayChanged(labelField, isLabelFirst);
            }
        }
    }


    public void setNextNodeUpdateCallback(WorkflowCallback nextNodeUpdateCallback) {
        this.nextNodeUpdateCallback = nextNodeUpdateCallback;
    }

    /**
     * Each provider whose schema id differs from the changed field's is asked to re-evaluate its
     * rules against that field.
     */
    @Override
    public void notifyValueChanged(Field changedField) {
        String changedFieldId = changedField.getSchema().getId();
        for (Field field : fieldViewMap.keySet()) {
            if (!field.getSchema().getId().equals(changedFieldId)) {
                fieldViewMap.get(field).onRuleFieldChanged(changedField);
            }
        }
    }

    @Override
    public void resetControlFields(Field updatedField, List<String> relatedFields) {
        // refreshRelatedFields runs 300 ms later on the activity's handler instead of inside this
        // call, so a null activity fails immediately.
        activity.mHandler.postDelayed(() -> refreshRelatedFields(updatedField, relatedFields), 300);
    }

    @Override
    public void calculateExpression(Field changedField) {
        // Captured so that a response arriving after the user edits the field again can be
        // recognised as stale.
        String previousValue = changedField.getValue().getValue();

        // The context must implement EntIdProvider, otherwise this cast throws.
        FlowNodeViewUtil
                .computeDataCenter(((EntIdProvider) getContext()).getEntId(),
                        nodeModel.getNode().instance_id,
                        "workflow", "",
                        changedField.table_id,
                        new AyResponseCallback<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> dataCenterResult) {
                                // Skip the result if the field value changed while the request was running
                                if (!TextUtils.equals(previousValue, changedField.getValue().getValue())) {
                                    return;
                                }
                                // expression_fields lists the ids of the fields whose values this
                                // expression feeds.
                                List<String> reverseOptions = JsonUtil.jsonToList(changedField.getSchema().getExpression_fields());

                                String slaveId = changedField.getSchema().getBelongs();
                                for (Field field : fieldViewMap.keySet()) {
                                    String fieldId = field.getSchema().getId();
                                    String fieldSlaveId = field.getSchema().getBelongs();
                                    // Only fields in the same sub-table (the same belongs value)
                                    // that appear in that list are updated.
                                    if (fieldSlaveId.equals(slaveId) && reverseOptions.contains(fieldId)) {
                                        // The key "slaveId_fieldId" is checked before the bare id;
                                        // for belongs "s1" and field "f3" the lookup tries "s1_f3"
                                        // and then "f3".
                                        if (dataCenterResult.containsKey(fieldSlaveId + "_" + fieldId)) {
                                            AbstractFieldProvider fieldView = fieldViewMap.get(field);
                                            if (fieldView != null) {
                                                fieldView.onValueChanged(changedField, fieldId,
                                                        dataCenterResult.get(fieldSlaveId + "_" + fieldId));
                                            }
                                        } else if (dataCenterResult.containsKey(fieldId)) {
                                            AbstractFieldProvider fieldView = fieldViewMap.get(field);
                                            if (fieldView != null) {
                                                fieldView.onValueChanged(changedField, fieldId, dataCenterResult.get(fieldId));
                                            }
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Only OrgUserSelectField providers receive the prop/value pair, and the provider that shares
     * the source field's id is excluded.
     */
    @Override
    public void onDependentValueChanged(Field field, String prop, String value) {
        for (Field otherField : fieldViewMap.keySet()) {
            if (!(fieldViewMap.get(otherField) instanceof OrgUserSelectField)) {
                continue;
            }
            if (!otherField.getSchema().getId().equals(field.getSchema().getId())) {
                fieldViewMap.get(otherField).applyAppointmentValue(field, prop, value);
            }
        }
    }

    @Override
    public void applyJsonData(JSONObject data) {

        // The whole JSON object goes to every provider, and each provider picks out its own value.
        for (Field field : fieldViewMap.keySet()) {
            fieldViewMap.get(field).applyJsonValue(data);
        }
    }



    @Override
    public void onSlaveRefreshed(Slave slave, SlaveItem item) {
        // The computation runs with an empty table id. Results are keyed "tableId_fieldId" first
        // and bare field id second, and they are applied with a null source field.
        FlowNodeViewUtil.computeDataCenter(((EntIdProvider) getContext()).getEntId(),
                nodeModel.getNode().instance_id, "workflow", "", "",
                new AyResponseCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> hashMap) {
                        for (Field field : fieldViewMap.keySet()) {
                            if (hashMap.containsKey(field.getTable_id() + "_" + field.getSchema().getId())) {
                                fieldViewMap
                                        .get(field)
                                        .onValueChanged(null, field.getSchema().getId(),
                                                hashMap.get(field.getTable_id() + "_" + field.getSchema().getId()));
                            } else if (hashMap.containsKey(field.getSchema().getId())) {
                                fieldViewMap
                                        .get(field)
                                        .onValueChanged(null, field.getSchema().getId(),
                                                hashMap.get(field.getSchema().getId()));
                            }
                        }
                    }
                });
    }
}
