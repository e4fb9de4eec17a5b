/*
 * Renders one workflow node. bindNode first adjusts the node's Field objects (locking them on
 * other nodes, flagging listened fields on the current node), then styles the header, builds one
 * field provider per displayable field in form-index order, and finally adds a FlowSlaveView for
 * each sub-table that needs display. Every provider gets this view as its value, change, refresh,
 * node and sub-table listener, and current-node fields also register with it, so edits come back
 * here. fieldViewMap, kept by the parent class, is cleared on each bind and refilled as providers
 * are made. On non-current nodes every provider is forced read-only; on the current node a field
 * may still be forced read-only by the form's unwritable list.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.cache.key.FormKey;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.view.SlaveView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextMainField;
import com.galveza.flowbase.model.slave.Slave;

import java.util.List;

/**
 * One node of a workflow instance on its detail page: the node's fields (editable only on the
 * current node) and its sub-tables, under a header that folds them. The view is the listener of
 * every field provider of the node (see FlowBatchNodeView).
 */
public class FLowNodeView extends FlowBatchNodeView {

    public FLowNodeView(Context context) {
        super(context);
    }

    public FLowNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNode(FlowNodeModel model, FragmentActivity activity, FormInfo formInfo, AppDetailListener detailListener) {
        this.nodeModel = model;
        this.activity = (BaseActivity) activity;
        this.detailListener = detailListener;
        Node node = model.getNode();
        fieldViewMap.clear();
        // This first pass changes the Field objects before any view is built: on other nodes each
        // value becomes unchangeable, and on the current node a field whose schema id appears in
        // listen_form_fields is flagged isNextStepRelation.
        for (Field field : node.fields) {
            if (!node.is_current_node) {
                field.getValue().setAccess_changeable(false);
            } else if (node.listen_form_fields != null) {
                for (NextMainField listenField : node.listen_form_fields) {
                    // Matching is by schema id; the break stops at the first listen entry that
                    // names this field.
                    if (listenField.getFieldId().equals(field.getSchema().getId())) {
                        field.isNextStepRelation = true;
                        break;
                    }
                }
            }
        }
        titleView.setText(node.node_name);
        titleView.setSelected(node.is_current_node);
        arrowImage.setSelected(node.is_current_node);
        arrowImage.setImageResource(node.is_current_node ? DrawableRes.nodeCurrent : DrawableRes.nodeNormal);
        ViewUtil.showOrHideDivider(childContainer, node.is_current_node);

        // Old field views are removed first so that binding again does not stack a second set
        // under the header.
        childContainer.removeAllViews();
        try {
            if (node.fields != null && !node.fields.isEmpty()) {
                // The sorted list is what FieldMagnifierUtil.magnifierControlFiter then processes,
                // and what the views are built from, so display order follows the form index
                // rather than the order in node.fields.
                List<Field> fields = InfoDataUtils.sortByFormIndex(node.fields);
                FieldMagnifierUtil.magnifierControlFiter(fields);
                for (Field field : fields) {
                    try {
                        addField(activity, formInfo, node, field);
                    } catch (Exception e) {
                        // One failing field does not keep the others from showing.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden when no field produced a view, for example when every field was system-typed or
        // its provider failed.
        childContainer.setVisibility(childContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        bindSlaves(activity, node);
        // Runs after both the field and sub-table containers are filled.
        updateExpandState();
    }

    private void addField(FragmentActivity activity, FormInfo formInfo, Node node, Field field) {
        // Fields without a schema or of schema type "system" get no provider and no entry in
        // fieldViewMap.
        if (field.getSchema() == null || "system".equals(field.getSchema().getType())) {
            return;
        }
        AbstractFieldProvider provider = FlowNodeViewUtil.createWorkProvider(field);
        provider.valueListener = this;
        provider.changeListener = this;
        provider.refreshListener = this;
        provider.nodeListener = this;
        provider.slaveListener = this;
        provider.detailListener = detailListener;
        provider.formInfo = formInfo;
        if (!node.is_current_node) {
            // Fields of other nodes are only shown.
            provider.forceReadOnly = true;
        } else {
            // Only fields of the current node register this view and get values from parent data,
            // both before the unwritable check.
            field.register(this);
            fillFromParentData(field, provider);
            // The unwritable list only applies when the hosting activity supplies a form key by
            // implementing FormKey.
            if (activity instanceof FormKey && isUnwritable(((FormKey) activity).getFormKey(), field)) {
                provider.forceReadOnly = true;
            }
        }
        // The provider is mapped before bindField, so a field whose provider returns no view still
        // has a map entry.
        fieldViewMap.put(field, provider);
        View view = provider.bindField(activity, field);
        if (view != null) {
            childContainer.addView(view, layoutParams);
        }
    }

    /** The form lists (JSON array of field ids) the fields no one may write. */
    private static boolean isUnwritable(String formKey, Field field) {
        // True only when the cached text for formKey is a non-empty JSON array containing the
        // field's schema id, e.g. ["f1","f2"] with id "f2"; an empty entry, unparsable JSON or any
        // exception gives false.
        try {
            String json = UnwriteFieldCache.get().get(formKey);
            return !TextUtils.isEmpty(json) && JSON.parseArray(json, String.class).contains(field.getSchema().getId());
        } catch (Exception e) {
            return false;
        }
    }

    private void bindSlaves(FragmentActivity activity, Node node) {
        slaveContainer.removeAllViews();
        // A node without sub-tables keeps the emptied container.
        if (node.slaves == null) {
            return;
        }
        for (Slave slave : node.slaves) {
            // needDiaplay false skips the sub-table entirely, while display false still builds and
            // binds its view but hides it.
            if (!slave.needDiaplay) {
                continue;
            }
            SlaveView slaveView = new FlowSlaveView(activity);
            // This view receives each sub-table's row changes, and the detail listener is handed
            // on before bind.
            slaveView.setSlaveItemChangeListener(this);
            slaveView.setAppDetailListener(detailListener);
            slaveView.bind(node, slave, activity);
            slaveContainer.addView(slaveView, layoutParams);
            if (!slave.display) {
                slaveView.setVisibility(GONE);
            }
        }
    }
}
