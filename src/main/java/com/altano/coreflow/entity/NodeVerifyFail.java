package com.altano.coreflow.entity;

/**
 * Why a node cannot be submitted: failType 1 a field check failed, 2 a sub-table failed, 3 no next
 * users were picked; failMsg the message shown.
 */
public class NodeVerifyFail {

    private int failType;
    private String failMsg;

    public NodeVerifyFail(int failType, String failMsg) {
        this.failType = failType;
        this.failMsg = failMsg;
    }

    public int getFailType() {
        return failType;
    }

    public void setFailType(int failType) {
        this.failType = failType;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
