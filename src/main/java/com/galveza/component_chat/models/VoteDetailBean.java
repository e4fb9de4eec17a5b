/*
 * Maps the server's JSON for one vote onto plain fields: the vote itself, its voters in joinList,
 * and its questions in list, each question with its options and their counts. There is no logic
 * here. The flags are 0/1 ints rather than booleans, so they map straight from numeric JSON
 * values, and checked is the only list the screen fills itself.
 */
package com.galveza.component_chat.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote with its questions as the detail endpoint returns it. status 1 open / 0 ended,
 * anonymous 1 hides who voted, hasVote 1 once the user voted, showDel 1 when the user may remind
 * or delete (the creator). checked of a question holds the options the user picks on screen.
 */
public class VoteDetailBean {
    private String name;
    private String desc;
    private String creator;
    private String creatorName;
    private String avatar;
    /**
     * Times stay as the strings the server sends; no parsing or time zone handling happens here.
     */
    private String createTime;
    private String endTime;
    /**
     * An int defaults to 0 when the JSON lacks the key, so a missing status reads as ended and a
     * missing hasVote as not voted.
     */
    private int status;
    private int anonymous;
    private int hasVote;
    private int showDel;
    /**
     * Both lists start empty, so a fresh bean can be iterated without a null check. setJoinList
     * and setList store whatever they get, null included, so the empty default only holds until
     * then.
     */
    private List<VoteMemberBean> joinList = new ArrayList<>();
    private List<ListBean> list = new ArrayList<>();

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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getHasVote() {
        return hasVote;
    }

    public void setHasVote(int hasVote) {
        this.hasVote = hasVote;
    }

    public int getShowDel() {
        return showDel;
    }

    public void setShowDel(int showDel) {
        this.showDel = showDel;
    }

    public List<VoteMemberBean> getJoinList() {
        return joinList;
    }

    public void setJoinList(List<VoteMemberBean> joinList) {
        this.joinList = joinList;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** A question: single or multiple choice (at most maxSelect options, 0 for any). */
    public static class ListBean {
        private int questionId;
        private String title;
        /**
         * type is kept as the server's string, and this class defines no constants for its values.
         */
        private String type;
        /**
         * A missing maxSelect reads as 0, which by the rule above allows any number of options.
         */
        private int maxSelect;
        /**
         * checked holds integers, like questionId and optionId, and the bean itself never checks
         * its entries against option or maxSelect.
         */
        private List<Integer> checked = new ArrayList<>();
        private List<OptionBean> option = new ArrayList<>();

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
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

        public int getMaxSelect() {
            return maxSelect;
        }

        public void setMaxSelect(int maxSelect) {
            this.maxSelect = maxSelect;
        }

        public List<Integer> getChecked() {
            return checked;
        }

        public void setChecked(List<Integer> checked) {
            // setChecked stores the caller's list itself, so later changes to that list show up
            // here.
            this.checked = checked;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public void setOption(List<OptionBean> option) {
            this.option = option;
        }

        /** An option with its votes; isVote 1 when the user chose it. */
        public static class OptionBean {
            private int optionId;
            private String title;
            private String imgUrl;
            /**
             * Either image URL may be absent; both stay null when the JSON lacks them.
             */
            private String imgThumbUrl;
            /**
             * count is the number of votes for this option as sent by the server; it is not
             * recomputed from joinList.
             */
            private int count;
            /**
             * Like the vote-level flags, isVote is an int and reads 0 when absent.
             */
            private int isVote;

            public int getOptionId() {
                return optionId;
            }

            public void setOptionId(int optionId) {
                this.optionId = optionId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getIsVote() {
                return isVote;
            }

            public void setIsVote(int isVote) {
                this.isVote = isVote;
            }
        }
    }
}
