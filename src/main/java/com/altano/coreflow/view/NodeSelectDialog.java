package com.altano.coreflow.view;

import android.content.Context;

import java.util.List;

/**
 * The node dialog of the workflow detail operations (get back, roll back to the previous or any
 * node); flowType is the list the detail was opened from.
 */
public class NodeSelectDialog extends FlowActionListeners {

    public enum Type {
        GET_BACK, ROLL_BACK_PREVIOUS_NODE, ROLL_BACK_ANY_NODE
    }

    public final String flowType;

    public NodeSelectDialog(Context context, String title, List nodeList, Type type, String flowType, FlowActionListener listener) {
        super(context, title, nodeList, type, null, listener);
        this.flowType = flowType;
    }
}
