/*
 * Node subclass whose serialize check first requires every displayed field to be checked, then at
 * least one next-node user, and then defers to each user's own serialize. It also supplies the
 * Parcelable CREATOR, which rebuilds instances through the Node Parcel constructor.
 */
package com.altano.coreflow.workflow.model;

import android.os.Parcel;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;

public class FlowNode extends Node {

    public FlowNode() {

    }


    public static final Creator<FlowNode> CREATOR = new Creator<FlowNode>() {
        @Override
        public FlowNode createFromParcel(Parcel source) {
            return new FlowNode(source);
        }

        @Override
        public FlowNode[] newArray(int size) {
            return new FlowNode[size];
        }
    };

    /**
     * Returns -2 after storing the first displayed but unchecked field's errorMessage in
     * nodeError. Returns -1 when there are no next users. Otherwise it returns the value produced
     * by the users.
     */
    @Override
    public int serialize() {
        int flag = 0;

        for (Field field : fields) {
            if (field.isDisplay && !field.isCheck) {
                flag = -2;
                nodeError = field.errorMessage;
                break;
            }
        }

        if (flag == -2)
            return flag;

        if (node_next_user == null || node_next_user.size() == 0) {
            return -1;
        }

        // Stops at the first user that returns -1; if none does, the last user's value is
        // returned. Example: users giving 0, -1, 0 return -1 after two calls.
        for (NextNodeUser nextNodeUser : node_next_user) {
            flag = nextNodeUser.serialize();
            if (flag == -1) {
                break;
            }
        }

        return flag;
    }

    public FlowNode(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
