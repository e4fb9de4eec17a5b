/*
 * Plain data holder for the suggestion reply. SearchApi fills it with fastjson toJavaObject, which
 * matches the reply's keys to these field names through the setters. Any of the three lists is
 * null when the reply leaves its key out, so readers check each one before use.
 */
package com.android.qy_global_search.models;

import java.io.Serializable;
import java.util.List;

/**
 * The suggestion reply for typed text (search/suggestion/autocompletev2): earlier keywords that
 * match it, and matching apps and colleagues.
 */
public class AutoCompleteBean implements Serializable {
    /**
     * Keywords as plain strings; SearchApi turns each into a history row.
     */
    private List<String> document;
    /**
     * Apps matching the text; SearchApi makes one app row per entry, in reply order.
     */
    private List<AutoCompleteAppBean> appSearch;
    /**
     * Colleagues matching the text, listed after the apps in the rows.
     */
    private List<AutoCompleteStaffBean> colleagueSearch;

    public List<String> getDocument() {
        return document;
    }

    public void setDocument(List<String> document) {
        this.document = document;
    }

    public List<AutoCompleteAppBean> getAppSearch() {
        return appSearch;
    }

    public void setAppSearch(List<AutoCompleteAppBean> appSearch) {
        this.appSearch = appSearch;
    }

    public List<AutoCompleteStaffBean> getColleagueSearch() {
        return colleagueSearch;
    }

    public void setColleagueSearch(List<AutoCompleteStaffBean> colleagueSearch) {
        this.colleagueSearch = colleagueSearch;
    }

    /**
     * A colleague matching the text; userId opens the colleague page.
     */
    public static class AutoCompleteStaffBean implements Serializable {
        private String userId;
        /**
         * Display name; SearchApi copies it onto the colleague row.
         */
        private String name;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * An app matching the text. appType is "information", "workflow" or "link" (link holds the
     * address then).
     */
    public static class AutoCompleteAppBean implements Serializable {
        private String appId;
        private String appType;
        /**
         * Enterprise the app belongs to, kept with the app id.
         */
        private String entId;
        private String link;
        /**
         * Display name; SearchApi copies it onto the app row.
         */
        private String name;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getEntId() {
            return entId;
        }

        public void setEntId(String entId) {
            this.entId = entId;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
