/*
 * Flattens an autocomplete reply into the single row list the search page shows. toItems reads the
 * three source lists in a fixed order and skips any that are null, so a reply with no matches
 * gives an empty list rather than null. Each row records its source list in both type and
 * dataType. App and colleague rows also keep their whole JSON entry for later use.
 */
package com.galveza.component.globalsearch.entity;

import com.alibaba.fastjson.JSONObject;
import com.galveza.component.globalsearch.model.SearchTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for typed text (api2/search/suggestion/autocompletev2): earlier keywords that match
 * it, and matching apps and colleagues.
 */
public class SearchResult {

    /**
     * Keyword strings; each one becomes a row whose name and keyword are that string.
     */
    public List<String> document;
    /**
     * Raw app entries; only "name" is read here, and the whole object goes into appResult.
     */
    public List<JSONObject> appSearch;
    public List<JSONObject> colleagueSearch;

    /** The suggestion rows: keywords first, then apps, then colleagues. */
    public List<SearchTypeItem> toItems() {
        List<SearchTypeItem> items = new ArrayList<>();
        if (document != null) {
            for (String keyword : document) {
                // With document ["a"] and one app named "b", the result is two rows: "a" and then
                // "b".
                SearchTypeItem item = new SearchTypeItem(keyword, null, "document");
                item.dataType = "document";
                item.keyword = keyword;
                items.add(item);
            }
        }
        if (appSearch != null) {
            for (JSONObject app : appSearch) {
                SearchTypeItem item = new SearchTypeItem(app.getString("name"), null, "appSearch");
                item.dataType = "appSearch";
                // keyword is copied from the JSON "name", so it is null when the entry has no
                // name.
                item.keyword = item.name;
                item.appResult = app;
                items.add(item);
            }
        }
        if (colleagueSearch != null) {
            for (JSONObject colleague : colleagueSearch) {
                SearchTypeItem item = new SearchTypeItem(colleague.getString("name"), null, "colleagueSearch");
                item.dataType = "colleagueSearch";
                item.keyword = item.name;
                item.colleagueResult = colleague;
                items.add(item);
            }
        }
        return items;
    }
}
