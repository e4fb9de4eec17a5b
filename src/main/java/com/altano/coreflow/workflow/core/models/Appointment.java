/*
 * Holds one post of a user, deserialized from the "appoint" array by fastjson, as AttachmentHost
 * and DisplayAppointmentJsonMapper do: its id, name and department entries, each an id and name
 * pair from the nested BaseUserBean.
 */
package com.altano.coreflow.workflow.core.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of a user: the post (id, name) and its departments, top first.
 */
public class Appointment {

    private String id;
    private String name;
    /**
     * Starts as an empty list, so a post without departments reads as empty rather than null,
     * unless setDepartment replaces it with null.
     */
    private List<BaseUserBean> department = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BaseUserBean> getDepartment() {
        return department;
    }

    public void setDepartment(List<BaseUserBean> department) {
        this.department = department;
    }

    /**
     * A department or role (id, name).
     */
    public static class BaseUserBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
