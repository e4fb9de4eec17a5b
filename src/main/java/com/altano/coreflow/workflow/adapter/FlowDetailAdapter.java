/*
 * Lists a workflow's nodes on a form detail screen, mixing node cards and next-step user pickers
 * in one RecyclerView over the items list held by BaseFlowAdapter. FlowNodeModel items become
 * FlowBatchNodeView cards, and every other item is bound as a NextNodeUserModel through a
 * NextUserNodeHolder. Binding a node card passes the activity, detail listener and next-node
 * callback to the view and locks the fields of non-current nodes. It also flags fields the next
 * step listens to, then builds one field provider per sorted field and adds its view to the card.
 * Only the current node's providers are registered, filled from parent data and checked against
 * the cached unwritable-field list.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.altano.coreflow.workflow.core.models.NextNodeUserModel;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.view.FlowBatchNodeView;
import com.altano.coreflow.workflow.view.nextuser.NextUserNodeHolder;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextMainField;

import java.util.List;

public class FlowDetailAdapter<T extends FragmentActivity> extends BaseFlowAdapter {
    public T activity;
    public FormInfo formInfo;
    /**
     * Not set by the constructor; whatever value it holds at bind time is copied to each node view
     * and from there to its field providers.
     */
    public AppDetailListener detailListener;

    public FlowDetailAdapter(T activity, FormInfo info) {
        this.activity = activity;
        this.formInfo = info;
        setItems(null);
    }

    public static class FlowNodeHolder extends RecyclerView.ViewHolder {
        public FlowBatchNodeView nodeView;

        public FlowNodeHolder(View itemView) {
            super(itemView);
            // The item view is the FlowBatchNodeView itself, so this cast holds for holders made
            // by the type 1 branch of onCreateViewHolder.
            nodeView = (FlowBatchNodeView) itemView;
        }
    }

    public static class NextUserHolder extends RecyclerView.ViewHolder {

        public NextUserNodeHolder nextUserView;

        public NextUserHolder(Context context, NextUserNodeHolder nextUserView) {
            // The holder's item view comes from NextUserNodeHolder.createView, and the helper is
            // kept for later bindModel calls.
            super(nextUserView.createView(context));
            this.nextUserView = nextUserView;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks node cards and everything else gets 3, which both onCreateViewHolder and
        // onBindViewHolder treat as a next-user row. So any item that is not a FlowNodeModel must
        // be a NextNodeUserModel, or the cast during binding throws ClassCastException.
        if (items.get(position) instanceof FlowNodeModel) {
            return 1;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == 1) {
            FlowNodeModel model = (FlowNodeModel) items.get(position);
            FlowNodeHolder nodeHolder = (FlowNodeHolder) holder;
            // These references are reassigned on every bind because a recycled card may have shown
            // another node. The cast to BaseActivity requires the runtime activity to be a
            // BaseActivity.
            nodeHolder.nodeView.setNextNodeUpdateCallback(nextNodeUpdateCallback);
            FlowBatchNodeView nodeView = nodeHolder.nodeView;
            nodeView.nodeModel = model;
            nodeView.activity = (BaseActivity) activity;
            nodeView.detailListener = detailListener;
            Node node = model.getNode();
            Node modelNode = nodeView.nodeModel.getNode();
            // fields of other nodes are not editable; fields listened to by the next step are flagged
            for (Field field : modelNode.fields) {
                if (!modelNode.is_current_node) {
                    field.getValue().setAccess_changeable(false);
                }
                if (modelNode.is_current_node) {
                    for (NextMainField listenField : modelNode.listen_form_fields) {
                        if (field.getSchema() != null && listenField.getFieldId().equals(field.getSchema().getId())) {
                            field.isNextStepRelation = true;
                            break;
                        }
                    }
                }
            }
            nodeView.titleView.setText(node.node_name);
            // Selection state and the arrow image are set in both branches so a recycled card does
            // not keep the current-node look.
            if (node.is_current_node) {
                nodeView.titleView.setSelected(true);
                nodeView.arrowImage.setSelected(true);
                nodeView.arrowImage.setImageResource(DrawableRes.nodeCurrent);
            } else {
                nodeView.titleView.setSelected(false);
                nodeView.arrowImage.setSelected(false);
                nodeView.arrowImage.setImageResource(DrawableRes.nodeNormal);
            }
            ViewUtil.showOrHideDivider(nodeView.childContainer, node.is_current_node);
            LinearLayout fieldContainer = nodeView.childContainer;
            try {
                // Cleared first so a recycled card drops the field views of the node it showed
                // before.
                fieldContainer.removeAllViews();
                List<Field> fields = node.fields;
                if (fields != null && !fields.isEmpty()) {
                    // Fields are ordered by form index and passed through magnifierControlFiter
                    // before any view is made, so the on-screen order follows the sorted list.
                    List<Field> sortedFields = InfoDataUtils.sortByFormIndex(node.fields);
                    FieldMagnifierUtil.magnifierControlFiter(sortedFields);
                    for (Field field : sortedFields) {
                        // The per-field try keeps one failing provider from dropping the node's
                        // remaining fields, while the outer try covers the sorting and filtering.
                        try {
                            AbstractFieldProvider provider = FlowNodeViewUtil.createWorkProvider(field);
                            Schema schema = field.getSchema();
                            // Fields with no schema or a schema of type "system" get no listeners
                            // and no view, although a provider has already been created for them.
                            if (schema != null && !"system".equals(field.getSchema().getType())) {
                                // The node view acts as every listener, so value, change and
                                // refresh events from the field come back to the card.
                                provider.valueListener = nodeView;
                                provider.changeListener = nodeView;
                                provider.fieldListener = nodeView;
                                provider.refreshListener = nodeView;
                                provider.nodeListener = nodeView;
                                provider.detailListener = nodeView.detailListener;
                                provider.formInfo = formInfo;
                                boolean isCurrentNode = node.is_current_node;
                                // Providers on other nodes are forced read-only. On the current
                                // node the flag keeps the provider's own value unless the cache
                                // check below sets it.
                                if (!isCurrentNode) {
                                    provider.forceReadOnly = true;
                                }
                                if (isCurrentNode) {
                                    field.register(nodeView);
                                }
                                if (node.is_current_node) {
                                    nodeView.fillFromParentData(field, provider);
                                    if (activity instanceof FormKey) {
                                        // fields cached as unwritable for this form stay read only
                                        try {
                                            // The cache maps a form key to a JSON array of schema
                                            // ids, and a match forces the field read-only, e.g.
                                            // ["f1","f2"] locks the field whose schema id is "f2".
                                            // A parse or lookup failure is printed and leaves the
                                            // field as it was.
                                            String unwriteFields = UnwriteFieldCache.get().get(((FormKey) activity).getFormKey());
                                            if (!TextUtils.isEmpty(unwriteFields) && JSON.parseArray(unwriteFields, String.class)
                                                    .contains(field.getSchema().getId())) {
                                                provider.forceReadOnly = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The provider enters fieldViewMap before bindField runs, so it is
                                // recorded even when bindField returns null and no view is added.
                                nodeView.fieldViewMap.put(field, provider);
                                View view = provider.bindField(activity, field);
                                if (view != null) {
                                    fieldContainer.addView(view, nodeView.layoutParams);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A card with no field views hides its container, and updateExpandState runs only
            // after the content is final.
            fieldContainer.setVisibility(fieldContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            nodeView.updateExpandState();
        } else if (itemViewType == 3) {
            NextNodeUserModel model = (NextNodeUserModel) items.get(position);
            NextUserHolder nodeHolder = (NextUserHolder) holder;
            nodeHolder.nextUserView.bindModel(model);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FlowNodeHolder(new FlowBatchNodeView(activity));
        }

        // Any view type other than 1 gets a next-user holder.
        return new NextUserHolder(activity, new NextUserNodeHolder(activity));
    }
}
