/*
 * Renders one workflow node as a collapsible Android view: a header with the node name and arrow
 * icon, a list of field views built by per-field handlers, and a list of sub-table (slave) views.
 * bind() stores the node, marks field access, builds a handler for each displayable field into
 * fieldHandlers, and then builds the slave views. fieldHandlers is the shared state: this view
 * registers itself as every handler's listener, so an event from one field comes back here and is
 * passed on to the other handlers, either directly or after a ProcessApi request returns fresh
 * values. setDisplaySlaves must be called before bind(), and bind() must run before the header is
 * clicked with children present.
 */
package com.altano.coreflow.workflow.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.cache.key.FormKey;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.ProcessApi;
import com.altano.coreflow.util.FieldListUtil;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.listener.ExpressionListener;
import com.altano.coreflow.workflow.core.listener.FieldLinkListener;
import com.altano.coreflow.workflow.core.listener.ControlFieldsListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.handler.FieldEventListener;
import com.altano.coreflow.workflow.core.handler.FieldHandler;
import com.altano.coreflow.workflow.core.handler.LabelFieldView;
import com.altano.coreflow.workflow.core.handler.FieldHandlerFactory;
import com.altano.coreflow.workflow.core.util.FieldSorter;
import com.altano.coreflow.workflow.core.view.listener.FieldViewListener;
import com.altano.coreflow.workflow.models.FlowCache;
import com.altano.coreflow.workflow.view.FlowSlaveView;
import com.galveza.flowbase.model.field.Field;
import com.altano.appresource.entity.core.IProvider;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.flowbase.model.node.next.NextMainField;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single listener for all of its field handlers and slave views, and relays their
 * events to the other handlers held in fieldHandlers.
 */
public class NodeView extends LinearLayout implements FieldValueListener, ExpressionListener, FieldLinkListener, ControlFieldsListener, FieldRefreshListener, FieldEventListener, FieldViewListener {
    RelativeLayout nameLayout;
    TextView nameText;
    ImageView arrowIcon;
    LinearLayout fieldLayout;
    LinearLayout slaveLayout;
    View divider;

    /**
     * This one params instance is shared by every field and slave view added: full width, height
     * wrapping content.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    protected Node node;
    private BaseActivity activity;
    private AppDetailListener appDetailListener;
    /**
     * Read only inside bind(), so a change after bind() has no effect until the next bind();
     * refreshSlaves() does not check it.
     */
    private boolean displaySlaves = true;
    /**
     * Filled by addFields(); every callback below iterates its keys to reach the other fields'
     * handlers, and HashMap iteration order is unspecified.
     */
    public Map<Field, FieldHandler> fieldHandlers = new HashMap<>();

    public NodeView(Context context) {
        super(context);
        initView();
    }

    public NodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this, so the child views are found before bind() or any click uses
     * them.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.flow_node_view, this);
        nameLayout = findViewById(R.id.name_layout);
        arrowIcon = findViewById(R.id.node_arrow);
        nameText = findViewById(R.id.node_name);
        divider = findViewById(R.id.divider);
        fieldLayout = findViewById(R.id.field_layout);
        slaveLayout = findViewById(R.id.slave_layout);

        // Clicking the header toggles the field and slave sections, but only when at least one
        // child view exists.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果有子节点，展开或收缩
                if (hasChildren()) {
                    // true 说明当前正展开
                    if (getNameArrowStatus()) {
                        updateDivider(false);
                        fieldLayout.setVisibility(GONE);
                        slaveLayout.setVisibility(GONE);
                    } else {
                        updateDivider(true);
                        fieldLayout.setVisibility(VISIBLE);
                        // An empty slave section stays hidden on expand, so only non-empty
                        // sections reappear.
                        if (slaveLayout.getChildCount() == 0) {
                            slaveLayout.setVisibility(GONE);
                        } else {
                            slaveLayout.setVisibility(VISIBLE);
                        }
                    }
                }
                // Runs after the visibility change so the arrow matches the new state; with no
                // children it clears the arrow.
                updateNameArrow();
            }
        });
    }

    /**
     * Order matters: initFieldStates() sets access and next-step flags before addFields() builds
     * handlers from those fields, and the arrow is updated last, once fields and slaves exist. The
     * activity must be a BaseActivity or the cast throws ClassCastException.
     */
    public final void bind(Node node, FragmentActivity activity, FormInfo formInfo, AppDetailListener appDetailListener) {
        this.node = node;
        this.activity = (BaseActivity) activity;
        this.appDetailListener = appDetailListener;

        initFieldStates();

        nameText.setText(node.node_name);

        // Only the current node gets the selected text state and the current-node icon; past nodes
        // get the past-node icon.
        if (node.is_current_node) {
            nameText.setSelected(true);
            arrowIcon.setSelected(true);
            arrowIcon.setImageResource(R.mipmap.ay_flow_node_current);
        } else {
            nameText.setSelected(false);
            arrowIcon.setSelected(false);
            arrowIcon.setImageResource(R.mipmap.ay_flow_node_past);
        }

        updateDivider(node.is_current_node);

        ViewUtil.showOrHideDivider(fieldLayout, node.is_current_node);

        addFields(activity, node, fieldLayout, formInfo);
        // 增加子表数据
        if (displaySlaves) {
            refreshSlaves();
        }

        if (NodeType.SUB_FLOW.equals(node.nodeType)) {
            onSubFlow();
        }
        updateNameArrow();
    }

    /**
     * The divider shows only when visibility is requested and the node is current, so expanding a
     * past node leaves it hidden.
     */
    private void updateDivider(boolean visible) {
        if (visible) {
            if (node.is_current_node) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        } else {
            divider.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the field list from scratch. Each field is wrapped in its own try, so one failing
     * field is skipped and the others still render; the outer try covers filtering and sorting.
     */
    private void addFields(FragmentActivity activity, Node node, LinearLayout viewGroup, FormInfo formInfo) {
        try {
            viewGroup.removeAllViews();
            if (node.fields != null && !node.fields.isEmpty()) {
                // Filtering and sorting act on the list returned by FieldListUtil, and handlers
                // are built in that sorted order.
                List<Field> fields = FieldListUtil.filterFields(node.fields);
                FieldSorter.sort(fields);
                for (Field field : fields) {
                    try {
                        // Fields with no handler, no schema, or schema type "system" (surrounding
                        // spaces ignored) get no handler and no view.
                        FieldHandler fieldHandler = FieldHandlerFactory.create(field);
                        if (fieldHandler == null) {
                            continue;
                        }


                        if (field.getSchema() == null) {
                            continue;
                        }

                        if (field.getSchema().getType().trim().equals("system")) {
                            continue;
                        }

                        // This view becomes every listener, so handler events return here and are
                        // fanned out to the other handlers.
                        fieldHandler.setFieldValueListener(this);
                        fieldHandler.setControlFieldsListener(this);
                        fieldHandler.setFieldLinkListener(this);
                        fieldHandler.setExpressionListener(this);
                        fieldHandler.setFieldRefreshListener(this);
                        fieldHandler.setAppDetailListener(appDetailListener);
                        fieldHandler.setFormInfo(formInfo);

                        // Fields of past nodes are always read-only; for the current node,
                        // setParentValue and setUnwritable may still set readOnly, and none of
                        // these steps clears it.
                        if (!node.is_current_node) {
                            fieldHandler.readOnly = true;
                        }

                        // Only the current node's fields are registered with this view and receive
                        // parent values or unwritable marks.
                        if (node.is_current_node) {
                            field.register(this);
                        }

                        if (node.is_current_node) {
                            setParentValue(field, fieldHandler);
                            setUnwritable(activity, field, fieldHandler);
                        }

                        // The handler is stored before its view is built, so it stays in
                        // fieldHandlers and receives callbacks even if createView returns null.
                        fieldHandlers.put(field, fieldHandler);

                        View v = fieldHandler.createView(activity, (View) viewGroup, (IProvider) field);
                        if (v != null) {
                            viewGroup.addView(v, layoutParams);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden when nothing was added, which includes a null or empty node.fields.
        viewGroup.setVisibility(viewGroup.getChildCount() == 0 ? GONE : VISIBLE);
    }

    /**
     * Public so slave data can be rebuilt after bind(); the arrow is refreshed because the child
     * count may change.
     */
    public void refreshSlaves() {
        addSlaveViews();
        updateNameArrow();
    }

    /**
     * A slave gets a view only when needDiaplay is true; display only sets the view's initial
     * visibility. A built but hidden slave view still counts as a child, so it keeps slaveLayout
     * visible and hasChildren() true.
     */
    private void addSlaveViews() {
        try {
            slaveLayout.removeAllViews();

            if (!CollectionUtil.isEmpty(node.slaves)) {
                for (Slave slave : node.slaves) {
                    if (slave.needDiaplay) {
                        SlaveView slaveView = new FlowSlaveView(activity);
                        // This view is passed as the slave's change listener, which is how
                        // onSlaveRefreshed below gets called.
                        slaveView.setSlaveItemChangeListener(this);
                        slaveView.setAppDetailListener(appDetailListener);
                        slaveView.bind(node, slave, activity);
                        slaveLayout.addView(slaveView, layoutParams);
                        if (!slave.display) {
                            slaveView.setVisibility(GONE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        slaveLayout.setVisibility(slaveLayout.getChildCount() == 0 ? GONE : VISIBLE);
    }

    /**
     * Counts child views, including slave views that are set to GONE.
     */
    private boolean hasChildren() {
        return fieldLayout.getChildCount() > 0 || slaveLayout.getChildCount() > 0;
    }

    /**
     * The node counts as expanded if either section is visible; a click collapses both sections
     * together.
     */
    private boolean getNameArrowStatus() {
        return fieldLayout.getVisibility() == View.VISIBLE || slaveLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The down arrow means expanded and the up arrow means collapsed. Bounds are set explicitly
     * because setCompoundDrawables draws at the drawable's own bounds.
     */
    private void updateNameArrow() {
        if (hasChildren()) {
            Drawable arrow = getResources().getDrawable(getNameArrowStatus() ? R.mipmap.ay_flow_arrow_down : R.mipmap.ay_flow_arrow_up);
            int arrowSize = getResources().getDimensionPixelOffset(R.dimen.ay_flow_arrow_size);
            arrow.setBounds(0, 0, arrowSize, arrowSize);
            nameText.setCompoundDrawables(null, null, arrow, null);
        } else {
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Needs node.fields to be non-null, and for the current node node.listen_form_fields too,
     * because neither is null-checked here.
     */
    private void initFieldStates() {

        for (Field field : node.fields) {

            // 只能当前节点可以修改
            if (!node.is_current_node) {
                field.getValue().setAccess_changeable(false);
            }

            // A field is flagged when a listened next-step field has its schema id; the flag is
            // only ever set to true here.
            if (node.is_current_node) {
                for (NextMainField listenFormField : node.listen_form_fields) {
                    if (listenFormField.getFieldId().equals(field.getSchema().getId())) {
                        field.isNextStepRelation = true;
                    }
                }
            }

        }
    }

    /**
     * Every other handler is told about the change. Exclusion goes by schema id, not identity, so
     * any field sharing the changed id is also skipped.
     */
    @Override
    public void notifyValueChanged(Field field) {
        String id = field.getSchema().getId();
        for (Field f : fieldHandlers.keySet()) {
            if (!f.getSchema().getId().equals(id)) {
                fieldHandlers.get(f).onFieldChanged(field);
            }
        }
    }

    /**
     * Only handlers of schema type "label" other than the source field are told about the display
     * change.
     */
    @Override
    public void notifyDisplayChanged(Field field, boolean checked) {
        String id = field.getSchema().getId();
        for (Field f : fieldHandlers.keySet()) {
            if (!f.getSchema().getId().equals(id)

                    && "label".equals(f.getSchema().getType()))
                fieldHandlers.get(f).onLabelChanged(field, checked);
        }
    }

    @Override
    public void onNextStepRelation(Field sourceField, Field field) {

    }

    /**
     * The context must implement EntIdProvider or the cast throws. The request is scoped to the
     * changed field's table_id, and the response is cast unchecked to a string map.
     */
    @Override
    public void onExpressionChanged(final Field changedField) {
        ProcessApi.requestFieldValues(((EntIdProvider) getContext()).getEntId(), node.instance_id, "workflow", "", changedField.table_id, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((Map<String, String>) o);
            }

            public void handleResponse(Map<String, String> response) {
                // Only fields whose belongs matches the changed field and whose id is in its
                // expression_fields list are updated. For belongs "t1" and id "f2", the key
                // "t1_f2" is tried first and "f2" second; fields with neither key keep their
                // values.
                List<String> exps = JsonUtil.jsonToList(changedField.getSchema().getExpression_fields());
                String belongs = changedField.getSchema().getBelongs();
                for (Field f : fieldHandlers.keySet()) {
                    String fieldId = f.getSchema().getId();
                    String fBelongs = f.getSchema().getBelongs();
                    // A field with a null belongs throws NullPointerException here.
                    if (fBelongs.equals(belongs)) {
                        if (exps.contains(fieldId)) {
                            if (response.containsKey(fBelongs + "_" + fieldId)) {
                                FieldHandler fieldHandler = fieldHandlers.get(f);
                                if (fieldHandler != null) {
                                    fieldHandler.updateValue(changedField, fieldId, response.get(fBelongs + "_" + fieldId));
                                }
                            } else {
                                if (response.containsKey(fieldId)) {
                                    FieldHandler fieldHandler = fieldHandlers.get(f);
                                    if (fieldHandler != null) {
                                        fieldHandler.updateValue(changedField, fieldId, response.get(fieldId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSlaveChanged(Slave slave) {

    }

    /**
     * Re-requests values with an empty table id and tries to update every handler. Keys are built
     * from getTable_id(), not belongs, falling back to the bare id, and the changed field is
     * passed as null.
     */
    @Override
    public void onSlaveRefreshed(Slave slave, SlaveItem item) {
        ProcessApi.requestFieldValues(((EntIdProvider) getContext()).getEntId(), node.instance_id, "workflow", "", "", new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((Map<String, String>) o);
            }


            public void handleResponse(Map<String, String> response) {
                for (Field f : fieldHandlers.keySet()) {
                    if (response.containsKey(f.getTable_id() + "_" + f.getSchema().getId())) {
                        fieldHandlers.get(f).updateValue(null, f.getSchema().getId(), response.get(f.getTable_id() + "_" + f.getSchema().getId()));
                    } else {
                        if (response.containsKey(f.getSchema().getId())) {
                            fieldHandlers.get(f).updateValue(null, f.getSchema().getId(), response.get(f.getSchema().getId()));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRuleFieldChanged(Field field, Field linkField) {

    }

    /**
     * Refresh runs 300 ms later on the activity's handler. It reaches only handlers in the same
     * table as the changed field whose schema id appears in refs.
     */
    @Override
    public void onFieldLinked(final Field changedField, final List<String> refs) {
        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Field f : fieldHandlers.keySet()) {
                    if (f.table_id.equals(changedField.table_id)) {
                        for (String ref : refs) {
                            if (f.getSchema().getId().equals(ref)) {
                                fieldHandlers.get(f).refresh(changedField);
                            }
                        }
                    }
                }
            }
        }, 300);

    }

    @Override
    public void calculateExpression(Field field) {

    }

    /**
     * The visible, required and enabled lists go to every handler, including the one that raised
     * the event.
     */
    @Override
    public void onFieldsRefreshed(List<String> visibleFields, List<String> requeiedFields, List<String> enabledFields) {
        for (Field f : fieldHandlers.keySet()) {
            fieldHandlers.get(f).refreshFields(visibleFields, requeiedFields, enabledFields);
        }
    }

    /**
     * Only LabelFieldView handlers other than the changed field are synced with the new value and
     * display text.
     */
    @Override
    public void onFieldValueSet(Field changedField, String value, String displayValue) {
        for (Field f : fieldHandlers.keySet()) {

            if (fieldHandlers.get(f) instanceof LabelFieldView && !f.getSchema().getId().equals(changedField.getSchema().getId())) {
                fieldHandlers.get(f).syncValue(changedField, value, displayValue);
            }
        }
    }

    /**
     * Each parent entry holds a "key" in the form table_field and a "value". A key must split on
     * "_" into exactly two parts: "t1_f2" matches table t1 and field f2, while "t_1_f2" gives
     * three parts and is skipped. The first match sets the value, makes the field read-only, and
     * stops.
     */
    private void setParentValue(Field field, FieldHandler fieldHandler) {
        List<Map<String, String>> source = FlowCache.getInstance().getParentDataSource();
        if (source == null || source.size() == 0) {
            return;
        }

        for (Map<String, String> map : source) {
            String key = map.get("key");
            if (!TextUtils.isEmpty(key) && key.contains("_")) {
                String[] tableAndField = key.split("_");
                if (tableAndField == null || tableAndField.length != 2) {
                    continue;
                }
                if (!field.getTable_id().equals(tableAndField[0]) || !field.getSchema().getId().equals(tableAndField[1])) {
                    continue;
                }

                String value = map.get("value");
                try {
                    // Metadata shapes the value. A radio call type passes it through
                    // PrimaryKeyUtils.filterArr. A multiple call type wraps a bare value as a JSON
                    // array, so abc becomes ["abc"]. A null value makes startsWith throw; that is
                    // caught here, and null is still assigned below.
                    if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                        MetaDataMode metaDataMode = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
                        if ("radio".equals(metaDataMode.getCallType())) {
                            value = PrimaryKeyUtils.filterArr(value);
                        } else if ("multiple".equals(metaDataMode.getCallType())) {
                            if (!value.startsWith("[")) {
                                value = "[\"" + value + "\"]";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                field.getValue().setValue(value);
                fieldHandler.readOnly = true;
                break;
            }
        }
    }

    /**
     * Applies only when the activity implements FormKey. The cache maps the form key to a JSON
     * array of field ids, and listed fields become read-only; a parse error is caught and leaves
     * the field writable.
     */
    private void setUnwritable(Activity activity, Field field, FieldHandler fieldHandler) {
        if (activity instanceof FormKey) {
            try {
                String unwriteKey = ((FormKey) activity).getFormKey();
                String string = UnwriteFieldCache.get().get(unwriteKey);
                if (!TextUtils.isEmpty(string)) {
                    List<String> unWriteFileds = JSON.parseArray(string, String.class);
                    if (unWriteFileds.contains(field.getSchema().getId())) {
                        fieldHandler.readOnly = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before bind(), since only bind() checks this flag.
     */
    public void setDisplaySlaves(boolean displaySlaves) {
        this.displaySlaves = displaySlaves;
    }

    private void onSubFlow() {

    }

}
