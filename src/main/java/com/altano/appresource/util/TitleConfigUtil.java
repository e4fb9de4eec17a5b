package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.appresource.entity.TitleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds TitleConfigs. Local screens name a preset: the page name, optionally followed by a
 * suffix, e.g. "仪表盘-返回". The page name picks the right-hand actions; the suffix "返回" puts a
 * back button on the left, "Lite" leaves the left empty, and no suffix (a home tab) puts the
 * user's avatar there. Home tabs configured on the server use genRemoteTitleConfig.
 */
public class TitleConfigUtil {

    private static final String SINGLE = "single";
    private static final String WEB = "web";
    private static final String SUFFIX_BACK = "返回";
    private static final String SUFFIX_LITE = "Lite";

    /** Right-hand actions per page name; pages not listed get none. */
    private static final Map<String, String[]> RIGHT_ACTIONS = new HashMap<>();

    static {
        RIGHT_ACTIONS.put("启聊", new String[]{"chatcontact", "chatgroup"});
        RIGHT_ACTIONS.put("门户", new String[]{"globalsearch", "scan"});
        RIGHT_ACTIONS.put("应用中心", new String[]{"appmarket"});
        RIGHT_ACTIONS.put("仪表盘", new String[]{"share"});
        RIGHT_ACTIONS.put("工作圈", new String[]{"editor"});
        RIGHT_ACTIONS.put("iot", new String[]{"globalsearch"});
        RIGHT_ACTIONS.put("历史数据", new String[]{"date"});
    }

    /** The preset's own page name becomes the title. */
    public static TitleConfig genTitleConfig(String key) {
        return genTitleConfigWithCustomTitle(key, pageName(key));
    }

    public static TitleConfig genTitleConfigWithCustomTitle(String key, String title) {
        String page = pageName(key);
        String suffix = suffix(key);
        List<TitleConfig.LayoutConfig> left = new ArrayList<>();
        if (SUFFIX_BACK.equals(suffix) || "iot".equals(page)) {
            // A web page goes back through its own history first.
            left.add(single("网页".equals(page) ? WEB : SINGLE, "back"));
        } else if (TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(page) && RIGHT_ACTIONS.containsKey(page)) {
            left.add(single(SINGLE, "mysetting"));
        }
        List<TitleConfig.LayoutConfig> right = new ArrayList<>();
        String[] actions = RIGHT_ACTIONS.get(TextUtils.isEmpty(suffix) || SUFFIX_BACK.equals(suffix)
                || SUFFIX_LITE.equals(suffix) ? page : suffix);
        if (actions != null) {
            for (String action : actions) {
                right.add(single(SINGLE, action));
            }
        }
        return new TitleConfig(title, left, right);
    }

    /** A home tab whose bar the server configured. */
    public static TitleConfig genRemoteTitleConfig(String title, List<TitleConfig.LayoutConfig> left,
                                                   List<TitleConfig.LayoutConfig> right) {
        return new TitleConfig(title, left == null ? new ArrayList<>() : new ArrayList<>(left),
                right == null ? new ArrayList<>() : new ArrayList<>(right));
    }

    /** Whether any slot of either side offers the given option. */
    public static boolean titleContainsKey(String key, List<TitleConfig.LayoutConfig> left,
                                           List<TitleConfig.LayoutConfig> right) {
        return contains(key, left) || contains(key, right);
    }

    private static boolean contains(String key, List<TitleConfig.LayoutConfig> list) {
        if (list == null) {
            return false;
        }
        for (TitleConfig.LayoutConfig config : list) {
            if (config != null && config.getOptions().contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static TitleConfig.LayoutConfig single(String type, String option) {
        return new TitleConfig.LayoutConfig(type, new ArrayList<>(Arrays.asList(option)));
    }

    private static String pageName(String key) {
        if (key == null) {
            return "";
        }
        int dash = key.indexOf('-');
        return dash < 0 ? key : key.substring(0, dash);
    }

    private static String suffix(String key) {
        if (key == null) {
            return "";
        }
        int dash = key.indexOf('-');
        return dash < 0 ? "" : key.substring(dash + 1);
    }
}
