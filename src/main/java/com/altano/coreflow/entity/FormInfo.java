package com.altano.coreflow.entity;

/**
 * The state a form is opened in: status is the action (1 new, 2 view/edit, ...).
 */
public class FormInfo {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
