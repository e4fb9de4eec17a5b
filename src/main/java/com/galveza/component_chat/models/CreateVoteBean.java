/*
 * Holds the editable state of a new group vote, with questions (ListBean) and their options
 * (OptionBean) nested inside. The text fields start as empty strings rather than null, so an
 * untouched form field reads as "". groupId is fixed at construction. Editors change the live
 * lists returned by getList and getOption directly, and no copy is made.
 */
package com.galveza.component_chat.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote being composed for a group (groupId), sent whole as the create request: name, desc,
 * endTime ("yyyy-MM-dd HH:mm"), anonymous 1/0, expireRemind ("", "5min", "15min") and the questions.
 */
public class CreateVoteBean {
    private String groupId;
    private String name = "";
    private String desc = "";
    private String endTime = "";
    /**
     * anonymous stays 0 until setAnonymous is called. For example, a vote created and never
     * toggled is sent with anonymous 0.
     */
    private int anonymous;
    private String expireRemind = "";
    /**
     * The vote starts with no questions. Each ListBean the caller adds already holds two blank
     * options.
     */
    private List<ListBean> list = new ArrayList<>();

    public CreateVoteBean(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getExpireRemind() {
        return expireRemind;
    }

    public void setExpireRemind(String expireRemind) {
        this.expireRemind = expireRemind;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** A question: "single" or "multiple" choice, maxSelectStr the most options ("" for any); starts with two options. */
    public static class ListBean {
        private String title = "";
        /**
         * A new question defaults to "single". maxSelectStr is text, so a limit of three options
         * is stored as "3", and "" leaves the count open.
         */
        private String type = "single";
        private String maxSelectStr = "";
        private List<OptionBean> option = new ArrayList<>();

        /**
         * Two blank options are added at construction. A fresh ListBean therefore has
         * getOption().size() == 2, with both titles "", before the user types anything.
         */
        public ListBean() {
            option.add(new OptionBean());
            option.add(new OptionBean());
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMaxSelectStr() {
            return maxSelectStr;
        }

        public void setMaxSelectStr(String maxSelectStr) {
            this.maxSelectStr = maxSelectStr;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public void setOption(List<OptionBean> option) {
            this.option = option;
        }

        /** An option: its text, or an uploaded image (fid, with its full and thumbnail urls). */
        public static class OptionBean {
            private String title = "";
            /**
             * fid is 0 until it is set, and both image urls start as "". An option that never gets
             * an image keeps fid 0 and empty urls beside its title.
             */
            private int fid;
            private String imgUrl = "";
            private String imgThumbUrl = "";

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getFid() {
                return fid;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getImgThumbUrl() {
                return imgThumbUrl;
            }

            public void setImgThumbUrl(String imgThumbUrl) {
                this.imgThumbUrl = imgThumbUrl;
            }
        }
    }
}
