package com.galveza.flowbase.model.node.next;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One next node of a flow and the users picked for it. AssignedMethods and AssignedTo are sent
 * back on submit (see JSONUtil.getNextNodeUser); the lists below back the picker UI.
 */
public class NextNodeUser {

    public String workflow_id;
    public String node_id;
    public String node_name;
    /** How the server assigns the node ("assigned_method"), e.g. "sequence". */
    public String assignedMethodTwo;
    public String AssignedMethods;
    /** Picked users/departments/roles, one map per entry. */
    public List<Map> AssignedTo = new ArrayList<>();
    /** True when the node goes back to the drafter and nobody has to be picked. */
    public boolean isDraft = false;
    /** Executors of the last run of this node (maps), shown instead of AssignedTo when present. */
    public List latestExecutorList;
    public NextStep nextStep;

    private String entId;
    private String nextNodeType;
    private NextNodeConfig nextNodeConfig;
    private boolean deleteUser = false;
    private boolean add = false;
    private ArrayList<Parcelable> whiteList = new ArrayList<>();
    private ArrayList<Parcelable> blackList = new ArrayList<>();
    private ArrayList<Parcelable> rangeWhiteList = new ArrayList<>();
    private ArrayList<Parcelable> rangeBlackList = new ArrayList<>();
    private List<Object> displayList = new ArrayList<>();

    /**
     * 0 when the node can be submitted, -1 when nobody is assigned to it. The end node (id with
     * "-1") and drafter nodes need nobody.
     */
    public int serialize() {
        if (isDraft || (node_id != null && node_id.contains("-1"))) {
            return 0;
        }
        return AssignedTo == null || AssignedTo.isEmpty() ? -1 : 0;
    }

    public String getWorkflow_id() {
        return workflow_id;
    }

    public String getNode_id() {
        return node_id;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getNextNodeType() {
        return nextNodeType;
    }

    public void setNextNodeType(String nextNodeType) {
        this.nextNodeType = nextNodeType;
    }

    public NextNodeConfig getNextNodeConfig() {
        return nextNodeConfig;
    }

    public void setNextNodeConfig(NextNodeConfig nextNodeConfig) {
        this.nextNodeConfig = nextNodeConfig;
    }

    public boolean isDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(boolean deleteUser) {
        this.deleteUser = deleteUser;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public ArrayList<Parcelable> getWhiteList() {
        return whiteList;
    }

    public ArrayList<Parcelable> getBlackList() {
        return blackList;
    }

    public ArrayList<Parcelable> getRangeWhiteList() {
        return rangeWhiteList;
    }

    public ArrayList<Parcelable> getRangeBlackList() {
        return rangeBlackList;
    }

    public List<Object> getDisplayList() {
        return displayList;
    }
}
