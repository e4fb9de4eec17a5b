package com.galveza.component_chat.models;

import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book of an enterprise as the contacts endpoint returns it: one group per initial
 * letter (or the recent contacts), each with its total member count and the members loaded so far.
 */
public class ColleagueBean {
    private List<AllUserBean> allUsers = new ArrayList<>();

    public List<AllUserBean> getAllUsers() {
        return allUsers;
    }

    public void setAllUsers(List<AllUserBean> allUsers) {
        this.allUsers = allUsers;
    }

    public static class AllUserBean {
        private String letter;
        /** Members in the group on the server, as text (e.g. "60"). */
        private String count;
        private List<AtMemberBean.MemberBean> list = new ArrayList<>();

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<AtMemberBean.MemberBean> getList() {
            return list;
        }

        public void setList(List<AtMemberBean.MemberBean> list) {
            this.list = list;
        }
    }
}
