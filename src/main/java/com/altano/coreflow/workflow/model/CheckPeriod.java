/*
 * Pairs two strings for one period choice, periodName and periodValue, each stored and returned
 * exactly as given, with no checks and no defaults.
 */
package com.altano.coreflow.workflow.model;

/**
 * A period (week, month, ...) offered in a check-in list.
 */
public class CheckPeriod {

    private String periodName;
    private String periodValue;

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }
}
