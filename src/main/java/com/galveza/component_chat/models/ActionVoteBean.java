/*
 * Builds the request body of a vote. The constructor fixes the group and survey. Callers then add
 * one VotesBean per answered question to the list from getVotes and fill in each one's option ids.
 * Both lists are returned live, so changes made through the getters change what is sent.
 */
package com.galveza.component_chat.models;

import java.util.ArrayList;
import java.util.List;

/** The body of a vote: for each question of the survey the ids of the options chosen. */
public class ActionVoteBean {
    private String groupId;
    private int surveyId;
    private List<VotesBean> votes = new ArrayList<>();

    public ActionVoteBean(String groupId, int surveyId) {
        this.groupId = groupId;
        this.surveyId = surveyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public List<VotesBean> getVotes() {
        return votes;
    }

    public static class VotesBean {
        private int questionId;
        /**
         * optionIds starts empty, so a question with no ticked options sends an empty list.
         * setOptionIds replaces the list as a whole.
         */
        private List<Integer> optionIds = new ArrayList<>();

        public VotesBean(int questionId) {
            this.questionId = questionId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public List<Integer> getOptionIds() {
            return optionIds;
        }

        public void setOptionIds(List<Integer> optionIds) {
            this.optionIds = optionIds;
        }
    }
}
