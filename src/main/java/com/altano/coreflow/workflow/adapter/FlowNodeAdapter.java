/*
 * Shows a mixed list of workflow nodes and next-node user pickers. getItemViewType sorts each item
 * into one of three kinds: 1 is a FlowNodeModel whose node is not a sub-flow, 2 is a sub-flow
 * FlowNodeModel, and 3 is any other object, which binding treats as a NextNodeUserModel.
 * onCreateViewHolder builds a matching view for each kind. onBindViewHolder recomputes the type
 * and binds the item, passing along the activity, form info, detail listener and next-node
 * callback. The list starts empty and is filled through the public items field or getItems.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.models.NextNodeUserModel;
import com.altano.coreflow.workflow.inter.WorkflowCallback;
import com.altano.coreflow.workflow.model.FlowNode;
import com.altano.coreflow.workflow.view.FLowNodeView;
import com.altano.coreflow.workflow.view.SubFlowNodeView;
import com.altano.coreflow.workflow.view.nextuser.NextUserNodeHolder;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.NodeType;

import java.util.ArrayList;
import java.util.List;

public class FlowNodeAdapter<T extends FragmentActivity> extends BaseFlowAdapter {

    /**
     * Used as the Context for new views and, for sub-flow rows, cast to BaseActivity, so it must
     * be one whenever sub-flows appear.
     */
    public T activity;
    public FormInfo formInfo;

    public AppDetailListener detailListener;
    /**
     * Handed to each regular node view at bind time, so setting it later only affects rows bound
     * afterwards.
     */
    public WorkflowCallback nextNodeUpdateCallback;

    public List<Object> items;

    @Override
    public List<Object> getItems() {
        return items;
    }

    @Override
    public void setNextNodeUpdateCallback(WorkflowCallback nextNodeUpdateCallback) {
        this.nextNodeUpdateCallback = nextNodeUpdateCallback;
    }

    public FlowNodeAdapter(T activity, FormInfo formInfo) {
        this.activity = activity;
        this.formInfo = formInfo;

        resetItems(null);
    }

    @Override
    public void resetItems(List<Object> items) {
        this.items = null;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        Object itemObject = items.get(position);
        // For example, a FlowNodeModel whose nodeType is SUB_FLOW gives 2, any other FlowNodeModel
        // gives 1, and a NextNodeUserModel falls through to 3.
        if (itemObject instanceof FlowNodeModel) {
            FlowNodeModel flowNodeModel = (FlowNodeModel) itemObject;
            Node node = flowNodeModel.getNode();
            if (NodeType.SUB_FLOW.equals(node.nodeType)) {
                return 2;
            }
            return 1;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item. It matches what onCreateViewHolder built for this
        // position as long as the list has not changed in between.
        int viewType = getItemViewType(position);
        if (viewType == 1) {

            FlowNodeModel flowNodeModel = (FlowNodeModel) items.get(position);

            FlowNodeViewHolder flowNodeViewHolder = (FlowNodeViewHolder) holder;
            // The callback is set before bindNode, so it is already in place while the node binds.
            flowNodeViewHolder.flowNodeView.setNextNodeUpdateCallback(nextNodeUpdateCallback);
            flowNodeViewHolder.flowNodeView.bindNode(flowNodeModel, activity, formInfo, detailListener);
        } else if (viewType == 2) {

            FlowNode subFlowNode = ((FlowNodeModel) items.get(position)).getNode();

            SubFlowNodeViewHolder subFlowNodeViewHolder = (SubFlowNodeViewHolder) holder;
            // bindSubFlow needs a BaseActivity, so the generic activity is cast here.
            subFlowNodeViewHolder.subFlowNodeView.bindSubFlow((BaseActivity) activity, subFlowNode);
        } else if (viewType == 3) {

            NextNodeUserModel userModel = (NextNodeUserModel) items.get(position);
            NextUserViewHolder nextUserViewHolder = (NextUserViewHolder) holder;
            nextUserViewHolder.nextUserView.bindModel(userModel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 1) {

            FLowNodeView flowNodeView = new FLowNodeView(activity);
            // A node fills the list's width.
            flowNodeView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FlowNodeViewHolder(flowNodeView);
        } else if (viewType == 2) {

            SubFlowNodeView subFlowNodeView = new SubFlowNodeView(activity);
            subFlowNodeView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SubFlowNodeViewHolder(subFlowNodeView);
        }  else {
            // Any type other than 1 or 2 gets a next-user row, matching the fallback of 3 in
            // getItemViewType.
            NextUserNodeHolder nextUserNodeHolder = new NextUserNodeHolder(activity);
            return new NextUserViewHolder(activity, nextUserNodeHolder);
        }
    }

    public static class FlowNodeViewHolder extends RecyclerView.ViewHolder {

        public FLowNodeView flowNodeView;

        public FlowNodeViewHolder(View itemView) {
            super(itemView);
            flowNodeView = (FLowNodeView) itemView;
        }
    }

    public static class SubFlowNodeViewHolder extends RecyclerView.ViewHolder {

        public SubFlowNodeView subFlowNodeView;

        public SubFlowNodeViewHolder(View itemView) {
            super(itemView);
            subFlowNodeView = (SubFlowNodeView) itemView;
        }
    }

    public static class NextUserViewHolder extends RecyclerView.ViewHolder {

        public NextUserNodeHolder nextUserView;

        public NextUserViewHolder(Context context, NextUserNodeHolder nextUserNodeHolder) {
            // The holder object builds its own view. It is kept so that bindModel can later fill
            // that same view.
            super(nextUserNodeHolder.createView(context));
            nextUserView = nextUserNodeHolder;
        }
    }

}
