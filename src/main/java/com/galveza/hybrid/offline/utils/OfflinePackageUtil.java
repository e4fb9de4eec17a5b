package com.galveza.hybrid.offline.utils;

import com.alibaba.fastjson.JSON;
import com.galveza.hybrid.offline.info.OfflineResourceRuleInfo;
import com.galveza.hybrid.offline.log.OfflineWebLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the offline packages live: each business ("bisName", the page's base route) has a folder
 * in getResDir() with the unpacked package in "cur", its rule list in cur/assets.json and the
 * installed version in "version".
 */
public class OfflinePackageUtil {

    private static final String TAG = "OfflinePackageUtil";
    public static final String ASSETS_FILE = "assets.json";

    private static String resDir = "";

    /** Set by OfflineWebManager.init to <files>/offline_web. */
    public static void setResDir(String dir) {
        resDir = dir;
    }

    public static String getResDir() {
        return resDir;
    }

    public static String getBisDir(String bisName) {
        return resDir + File.separator + bisName;
    }

    /** The rules of the installed package; empty when it has none. */
    public static List<OfflineResourceRuleInfo> getPackageAssets(String bisName) {
        File file = new File(getBisDir(bisName) + File.separator + "cur" + File.separator + ASSETS_FILE);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            List<OfflineResourceRuleInfo> rules = JSON.parseArray(readText(file), OfflineResourceRuleInfo.class);
            return rules == null ? new ArrayList<>() : rules;
        } catch (Exception e) {
            OfflineWebLog.e(TAG, e);
            return new ArrayList<>();
        }
    }

    /** The installed version of the package; "" when none is installed. */
    public static String getVersion(String bisName) {
        File file = new File(getBisDir(bisName), "version");
        try {
            return file.exists() ? readText(file).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }

    static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        }
    }
}
