package com.altano.appresource.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A department of the organisation. Departments are map keys of the cached
 * department-to-users table, so two are equal when their ids match.
 */
public class ORGDepartment {

    private String id;
    private String name;
    @JSONField(alternateNames = {"parent_id", "parent"})
    private String parentId;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ORGDepartment)) return false;
        String other = ((ORGDepartment) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
