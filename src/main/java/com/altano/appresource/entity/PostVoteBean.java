package com.altano.appresource.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A vote (survey) forwarded into a group chat with an optional message, and the users it is addressed to.
 */
public class PostVoteBean implements Serializable {

    private String groupId;
    private int surveyId;
    private List<String> aims;
    private String leaveMessage;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public List<String> getAims() {
        return aims;
    }

    public void setAims(List<String> aims) {
        this.aims = aims;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
