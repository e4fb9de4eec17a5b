/*
 * Parcelable workflow node that checks whether it is ready to submit: its displayed fields must
 * pass their checks and each next-node user must serialize successfully.
 */
package com.altano.coreflow.workflow.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;

public class FlowNode extends Node {

    protected FlowNode(Parcel in) {
        super(in);
    }

    public final static Parcelable.Creator<FlowNode> CREATOR = new Parcelable.Creator<FlowNode>() {
        @Override
        public FlowNode createFromParcel(Parcel source) {
            return new FlowNode(source);
        }

        @Override
        public FlowNode[] newArray(int size) {
            return new FlowNode[size];
        }
    };


    public FlowNode() {
    }

    /**
     * Returns -2 at the first displayed field that failed its check, copying that field's error
     * into nodeError; returns -1 when there are no next users or when a user returns -1; otherwise
     * returns the last user's result.
     */
    @Override
    public int serialize() {
        int res = 0;
        // Fields that are not displayed are skipped, so a hidden field that failed its check does
        // not block the node.
        for(Field field : fields){
            if(field.isDisplay && !field.isCheck){
                this.nodeError = field.errorMessage;
                res = -2;
                break;
            }
        }

        if(res == -2){ // 节点下的字段未通过校验
            return res;
        }

        // serialize nextNodeUsers
        if (node_next_user == null || node_next_user.size() == 0) {
            res = - 1;
        } else {
            // The loop stops at the first -1; with users returning 0, 0, -1, 0 the result is -1
            // and the fourth user is never serialized.
            for (NextNodeUser nextNodeUser : node_next_user) {
                res = nextNodeUser.serialize();
                if (res == -1) break;
            }
        }
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
