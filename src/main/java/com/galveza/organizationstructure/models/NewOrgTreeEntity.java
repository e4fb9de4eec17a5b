package com.galveza.organizationstructure.models;

import com.altano.appresource.entity.OrganizationStructureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an org node as returned by getUserAndDepts: the child departments (dpt), the users
 * of the node (users) and the node's member count (count). Parsed by fastjson, so the JSON keys
 * follow the property names.
 */
public class NewOrgTreeEntity {

    private int count;
    private List<OrganizationStructureEntity> dpt = new ArrayList<>();
    private NewOrgTreeUser users = new NewOrgTreeUser();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<OrganizationStructureEntity> getDpt() {
        return dpt;
    }

    public void setDpt(List<OrganizationStructureEntity> dpt) {
        this.dpt = dpt != null ? dpt : new ArrayList<>();
    }

    public NewOrgTreeUser getUsers() {
        return users;
    }

    public void setUsers(NewOrgTreeUser users) {
        this.users = users != null ? users : new NewOrgTreeUser();
    }

    /**
     * The users of a node: count is the total, userData the users of this page.
     */
    public static class NewOrgTreeUser {
        private int count;
        private List<UserItem> userData = new ArrayList<>();

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<UserItem> getUserData() {
            return userData;
        }

        public void setUserData(List<UserItem> userData) {
            this.userData = userData != null ? userData : new ArrayList<>();
        }
    }

    /**
     * One user of a node. name is the job name; role_name the role path such as "A-B-C".
     */
    public static class UserItem {
        private String user_id;
        private String real_name;
        private String name;
        private String role_name;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRole_name() {
            return role_name == null ? "" : role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
