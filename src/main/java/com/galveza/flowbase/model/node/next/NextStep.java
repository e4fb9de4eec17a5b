package com.galveza.flowbase.model.node.next;

/**
 * Step config of one next node, keyed "workflowId_nodeId" in a node's "next_step" object.
 */
public class NextStep {

    private String assignedMethods;
    /** JSON text; its "defaultExecutor" tells whether the default executor is preselected. */
    private String executor;

    public String getAssignedMethods() {
        return assignedMethods;
    }

    public void setAssignedMethods(String assignedMethods) {
        this.assignedMethods = assignedMethods;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }
}
