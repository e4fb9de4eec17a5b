/*
 * Keeps one process-wide, insertion-ordered list of WebStackInfo entries that are matched on
 * hashKey when added. Callers get the single instance from getInstance, then add or refresh
 * entries, look them up by class name, hash key or exact time, and remove one or all of them. Each
 * lookup is a linear scan that returns the first match or null.
 */
package com.galveza.db.utils;

import com.galveza.db.entity.WebStackInfo;

import java.util.ArrayList;
import java.util.List;

public class WebStackInfoManager {

    private final List<WebStackInfo> webStackInfoList = new ArrayList<>();

    public static WebStackInfoManager getInstance() {
        return WebStackInfoManager.SingletonHolder.INSTANCE;
    }

    /**
     * When a stored entry has the same hashKey, only its time is refreshed and the passed object's
     * other fields are dropped. Example: add A(hashKey "k", time 1), then B("k", time 5): the list
     * keeps only A, now with time 5.
     */
    public void addOrUpdateWebStack(WebStackInfo webStackInfo) {
        if (webStackInfo == null) return;

        WebStackInfo webStack = null;
        for (WebStackInfo info : webStackInfoList) {
            if (info.hashKey.equals(webStackInfo.hashKey)) {
                webStack = info;
                break;
            }
        }

        if (webStack == null) {
            webStackInfoList.add(webStackInfo);
        } else {
            webStack.time = webStackInfo.time;
        }
    }

    public WebStackInfo getItemByClassName(String className) {
        for (WebStackInfo info : webStackInfoList) {
            if (info.className.equals(className)) {
                return info;
            }
        }
        return null;
    }

    public WebStackInfo getItemByHashKey(String hashKey) {
        for (WebStackInfo info : webStackInfoList) {
            if (info.hashKey.equals(hashKey)) {
                return info;
            }
        }
        return null;
    }

    public WebStackInfo getItemByTime(long time) {
        for (WebStackInfo info : webStackInfoList) {
            if (info.time == time) {
                return info;
            }
        }
        return null;
    }

    public List<WebStackInfo> getWebStackList() {
        // Returns the live internal list, so changes made through it change the manager's state.
        return webStackInfoList;
    }

    public void removeAllWebStackList() {
        if (webStackInfoList.isEmpty()) return;
        webStackInfoList.clear();
    }

    public void removeItem(WebStackInfo webStackInfo) {
        if (webStackInfo == null || webStackInfoList.isEmpty()) return;
        webStackInfoList.remove(webStackInfo);
    }

    public void removeItemByHashKey(String hashKey) {
        WebStackInfo webStack = null;
        for (WebStackInfo info : webStackInfoList) {
            if (info.hashKey.equals(hashKey)) {
                webStack = info;
                break;
            }
        }

        // webStack stays null when no hashKey matches, and removeItem then returns without doing
        // anything.
        removeItem(webStack);
    }

    private WebStackInfoManager() {
    }

    public static class SingletonHolder {
        private static final WebStackInfoManager INSTANCE = new WebStackInfoManager();

        private SingletonHolder() {
        }
    }
}
