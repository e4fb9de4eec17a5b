package com.galveza.flowbase.model.node.next;

/**
 * Assignment config of a next node ("config"). assembly picks the picker: "1" (or none) the org
 * picker, "2" the role-group picker.
 */
public class NextNodeConfig {

    private String assembly;

    public String getAssembly() {
        return assembly;
    }

    public void setAssembly(String assembly) {
        this.assembly = assembly;
    }
}
