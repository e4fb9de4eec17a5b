package com.galveza.component_ayprivate.bean;

/**
 * One extended profile field of a user (api2/user/expandfields/data): its label and value.
 */
public class ExtraInfoBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
