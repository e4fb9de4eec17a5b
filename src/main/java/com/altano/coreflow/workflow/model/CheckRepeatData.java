/*
 * Carries the result of a repeat check as a list of RepeatData entries, one per similar record,
 * each holding its text fields and a float similarity score as given.
 */
package com.altano.coreflow.workflow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Records found similar to the one being saved (repeat check).
 */
public class CheckRepeatData {

    /**
     * Starts as an empty ArrayList, so a result with no matches can be iterated without a null
     * check; setData stores whatever list it is given, null included.
     */
    private List<RepeatData> data = new ArrayList<>();

    public List<RepeatData> getData() {
        return data;
    }

    public void setData(List<RepeatData> data) {
        this.data = data;
    }

    /**
     * A similar record: title, text, owner, creation time, similarity score and the part of the text
     * that repeats the new record (highlighted).
     */
    public static class RepeatData {

        private String title;
        private String text;
        private String owner;
        /**
         * Creation time is kept as a plain String; nothing here parses or orders it.
         */
        private String created_at;
        /**
         * A primitive float, so an entry whose score was never set reads 0.0 rather than null.
         */
        private float score;
        private String duplicate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getDuplicate() {
            return duplicate;
        }

        public void setDuplicate(String duplicate) {
            this.duplicate = duplicate;
        }
    }
}
