package com.altano.coreflow.util;

import android.text.TextUtils;

/**
 * Parts of a stored attachment name, "path/fileId_realName?query": the address is the name
 * without its query, the file id the part of the last path segment before the first "_".
 */
public class AttachmentInfoUtil {

    public static String getShareAddress(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    public static String getFileId(String name) {
        String address = getShareAddress(name);
        String segment = address.substring(address.lastIndexOf('/') + 1);
        int index = segment.indexOf('_');
        return index > 0 ? segment.substring(0, index) : "";
    }
}
