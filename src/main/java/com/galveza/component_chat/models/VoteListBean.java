/*
 * Maps one entry of a group's vote list from JSON onto plain fields, with no logic. It repeats the
 * summary fields of VoteDetailBean, adds surveyId, and leaves out the questions, the voters and
 * the creator's id.
 */
package com.galveza.component_chat.models;

/** A vote of a group as the vote list shows it; status 1 open, 0 ended; hasVote 1 once the user voted. */
public class VoteListBean {
    /** An int, as VoteDetailActivity reads the "surveyId" extra the list passes on. */
    private int surveyId;
    private String name;
    private String creatorName;
    private String avatar;
    /**
     * Both times stay as the strings they were received as.
     */
    private String createTime;
    private String endTime;
    /**
     * A missing status or hasVote reads as 0, the int default, so such a row shows an ended vote
     * the user has not voted in.
     */
    private int status;
    private int hasVote;
    /**
     * anonymous is carried as an int like the other flags, and nothing here reads it.
     */
    private int anonymous;

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getHasVote() {
        return hasVote;
    }

    public void setHasVote(int hasVote) {
        this.hasVote = hasVote;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }
}
