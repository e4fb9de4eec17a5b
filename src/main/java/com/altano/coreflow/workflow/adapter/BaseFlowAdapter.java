package com.altano.coreflow.workflow.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.workflow.inter.WorkflowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a workflow instance's node list (nodes, then the next step's handlers). The callback is
 * told when a node's fields change who handles the next step, so the handler rows are reloaded.
 */
public abstract class BaseFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Object> items = new ArrayList<>();
    public WorkflowCallback nextNodeUpdateCallback;

    public List<Object> getItems() {
        return items;
    }

    /** Null gives an empty list. */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void resetItems(List<Object> items) {
        setItems(items);
    }

    public void setNextNodeUpdateCallback(WorkflowCallback nextNodeUpdateCallback) {
        this.nextNodeUpdateCallback = nextNodeUpdateCallback;
    }
}
