/*
 * Models the role groups of a space in two levels: a category (GroupedBean) owns a list of
 * UnGroupedBean children, and the same UnGroupedBean type also fills the top-level unGrouped list,
 * so one group shape serves both places. All fields are mutable and unchecked, and every list
 * stays null until set.
 */
package com.altano.appresource.entity;

import java.util.List;

/**
 * The role groups of a space: categories with their groups (grouped) and the groups that belong
 * to no category (unGrouped).
 */
public class RoleGroupBean {

    private List<GroupedBean> grouped;
    private List<UnGroupedBean> unGrouped;

    public List<GroupedBean> getGrouped() {
        return grouped;
    }

    public void setGrouped(List<GroupedBean> grouped) {
        this.grouped = grouped;
    }

    public List<UnGroupedBean> getUnGrouped() {
        return unGrouped;
    }

    public void setUnGrouped(List<UnGroupedBean> unGrouped) {
        this.unGrouped = unGrouped;
    }

    /**
     * A category and the role groups in it.
     */
    public static class GroupedBean {

        private String categoryId;
        private String categoryName;
        /**
         * Reuses UnGroupedBean, so each child also carries its own categoryId, which nothing here
         * keeps equal to the parent's categoryId.
         */
        private List<UnGroupedBean> children;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<UnGroupedBean> getChildren() {
            return children;
        }

        public void setChildren(List<UnGroupedBean> children) {
            this.children = children;
        }
    }

    /**
     * One role group; roles is the comma list of its role ids.
     */
    public static class UnGroupedBean {

        /**
         * The underscored names, with getters to match, give the bean properties group_id and
         * group_name, so renaming them changes those property names.
         */
        private String group_id;
        private String group_name;
        private String categoryId;
        /**
         * Kept as one unsplit string, so callers must split on commas to get the ids.
         */
        private String roles;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getRoles() {
            return roles;
        }

        public void setRoles(String roles) {
            this.roles = roles;
        }
    }
}
