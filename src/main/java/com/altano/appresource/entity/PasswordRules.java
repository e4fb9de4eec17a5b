/*
 * Holds a space's password policy as plain mutable fields, and the class checks nothing itself, so
 * interpreting ruleType, splitting the comma lists and applying forceModify all fall to the code
 * that reads it.
 */
package com.altano.appresource.entity;

/**
 * The password rules of a space. ruleType 1 checks the character classes (involveAll, involveLeastOne, excludeArray: comma lists), 2 also the list of common passwords; forceModify 2 forces a change.
 */
public class PasswordRules {

    private int ruleType;
    /**
     * Defaults to 0 when the source gives no value.
     */
    private int countLeast;
    private String involveAll;
    private String involveLeastOne;
    private String excludeArray;
    /**
     * Stored as one raw string, with no splitting or parsing here.
     */
    private String usualList;
    /**
     * Defaults to 0 when unset, which is not the forcing value 2.
     */
    private int forceModify;

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getCountLeast() {
        return countLeast;
    }

    public void setCountLeast(int countLeast) {
        this.countLeast = countLeast;
    }

    public String getInvolveAll() {
        return involveAll;
    }

    public void setInvolveAll(String involveAll) {
        this.involveAll = involveAll;
    }

    public String getInvolveLeastOne() {
        return involveLeastOne;
    }

    public void setInvolveLeastOne(String involveLeastOne) {
        this.involveLeastOne = involveLeastOne;
    }

    public String getExcludeArray() {
        return excludeArray;
    }

    public void setExcludeArray(String excludeArray) {
        this.excludeArray = excludeArray;
    }

    public String getUsualList() {
        return usualList;
    }

    public void setUsualList(String usualList) {
        this.usualList = usualList;
    }

    public int getForceModify() {
        return forceModify;
    }

    public void setForceModify(int forceModify) {
        this.forceModify = forceModify;
    }
}
