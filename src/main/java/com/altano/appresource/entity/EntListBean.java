package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * One enterprise (space) the user can switch to: its id and display name. The check flag is
 * the selection state in pickers.
 */
public class EntListBean implements Serializable {

    private String eid;
    private String value;
    private boolean check;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
