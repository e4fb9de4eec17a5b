/*
 * Reports why rows could not be added to a sub-table: four failure counts plus a check message.
 * There is no logic; each count is 0 until it is set.
 */
package com.altano.coreflow.entity;

/**
 * Why rows could not be added to a sub-table: counts of repeated, failed-check, unknown and
 * single-row failures, and the check message.
 */
public class SlaveAddErrorEntity {

    /**
     * The counts are independent tallies; the class neither sums them nor checks them against a
     * total.
     */
    private int repeatFailCount;
    private int verifyFailCount;
    private int unknownFailCount;
    private int slaveSingleFailCount;
    /**
     * Can stay null when no check failed.
     */
    private String verifyMsg;

    public int getRepeatFailCount() {
        return repeatFailCount;
    }

    public void setRepeatFailCount(int repeatFailCount) {
        this.repeatFailCount = repeatFailCount;
    }

    public int getVerifyFailCount() {
        return verifyFailCount;
    }

    public void setVerifyFailCount(int verifyFailCount) {
        this.verifyFailCount = verifyFailCount;
    }

    public int getUnknownFailCount() {
        return unknownFailCount;
    }

    public void setUnknownFailCount(int unknownFailCount) {
        this.unknownFailCount = unknownFailCount;
    }

    public int getSlaveSingleFailCount() {
        return slaveSingleFailCount;
    }

    public void setSlaveSingleFailCount(int slaveSingleFailCount) {
        this.slaveSingleFailCount = slaveSingleFailCount;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }
}
