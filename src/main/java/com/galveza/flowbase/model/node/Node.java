package com.galveza.flowbase.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.next.NextMainField;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a flow or info record as the server sends it ("node"): its fields, sub-tables and
 * the users of the next nodes. Subclasses decide in serialize whether it can be submitted.
 */
public class Node implements Parcelable {

    public String workflow_id;
    public String instance_id;
    public String node_id;
    public String node_name;
    public String version_id;
    public String todoNodeId;
    public String nodeType;
    public boolean is_current_node;
    public boolean is_slave_add;
    public List<Field> fields = new ArrayList<>();
    public List<Slave> slaves = new ArrayList<>();
    public List<NextNodeUser> node_next_user = new ArrayList<>();
    public List<NextMainField> listen_form_fields = new ArrayList<>();
    /** JSON object text keyed "workflowId_nodeId", see NextUserUtil.getNodeNextStep. */
    public String next_step;
    /** The node's buttons as the server sent them; sent back unchanged. */
    public Object operate;
    /** Ids of sub-apps that have a todo for this node. */
    public List<String> subAppHasTodo = new ArrayList<>();
    /** Message of the first field that failed in serialize. */
    public String nodeError;
    private String masterRecordId;

    public Node() {
    }

    /**
     * Reads what writeToParcel writes. Next-node users and listened fields are not parcelled.
     */
    protected Node(Parcel in) {
        workflow_id = in.readString();
        instance_id = in.readString();
        node_id = in.readString();
        node_name = in.readString();
        version_id = in.readString();
        todoNodeId = in.readString();
        nodeType = in.readString();
        is_current_node = in.readByte() != 0;
        is_slave_add = in.readByte() != 0;
        fields = in.createTypedArrayList(Field.CREATOR);
        slaves = in.createTypedArrayList(Slave.CREATOR);
        next_step = in.readString();
        subAppHasTodo = in.createStringArrayList();
        nodeError = in.readString();
        masterRecordId = in.readString();
    }

    /**
     * 0 when the node can be submitted; subclasses check fields and next users.
     */
    public int serialize() {
        return 0;
    }

    public String getMasterRecordId() {
        return masterRecordId;
    }

    public void setMasterRecordId(String masterRecordId) {
        this.masterRecordId = masterRecordId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workflow_id);
        dest.writeString(instance_id);
        dest.writeString(node_id);
        dest.writeString(node_name);
        dest.writeString(version_id);
        dest.writeString(todoNodeId);
        dest.writeString(nodeType);
        dest.writeByte(is_current_node ? (byte) 1 : (byte) 0);
        dest.writeByte(is_slave_add ? (byte) 1 : (byte) 0);
        dest.writeTypedList(fields);
        dest.writeTypedList(slaves);
        dest.writeString(next_step);
        dest.writeStringList(subAppHasTodo);
        dest.writeString(nodeError);
        dest.writeString(masterRecordId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };
}
