package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.galveza.flowbase.model.Operate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the button lists (Operate) of records and lists.
 */
public class OperateUtil {

    public static final String FOLLOW = "FOLLOW";
    public static final String UNFOLLOW = "UNFOLLOW";

    /**
     * Removes every button of the given type; a null list is ignored.
     */
    public static void removeOperate(List<Operate> operates, String type) {
        if (operates == null || type == null) {
            return;
        }
        Iterator<Operate> iterator = operates.iterator();
        while (iterator.hasNext()) {
            Operate operate = iterator.next();
            if (operate != null && type.equals(operate.type)) {
                iterator.remove();
            }
        }
    }

    public static boolean containOperate(List<Operate> operates, String type) {
        if (operates == null || type == null) {
            return false;
        }
        for (Operate operate : operates) {
            if (operate != null && type.equals(operate.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a follow button into "unfollow" when the record is followed, and back; other buttons
     * are left alone.
     */
    public static void setFollowOperate(Operate operate, boolean follow) {
        if (operate == null || !(FOLLOW.equals(operate.type) || UNFOLLOW.equals(operate.type))) {
            return;
        }
        if (follow) {
            operate.type = UNFOLLOW;
            operate.title = "取消关注";
        } else {
            operate.type = FOLLOW;
            operate.title = "关注";
        }
    }

    /**
     * Same for each button of a list; isWatch is the record's "is_watch", "true" when followed.
     */
    public static void setFollowOperate(List<Operate> operates, String isWatch) {
        if (operates == null) {
            return;
        }
        boolean follow = "true".equals(isWatch);
        for (Operate operate : operates) {
            setFollowOperate(operate, follow);
        }
    }

    /**
     * The buttons to show on a card, in the order the server configured them; entries without a
     * title are left out. null gives an empty list.
     */
    public static List<Operate> getSortOperations(List<Operate> operates) {
        List<Operate> list = new ArrayList<>();
        if (operates != null) {
            for (Operate operate : operates) {
                if (operate != null && !TextUtils.isEmpty(operate.title)) {
                    list.add(operate);
                }
            }
        }
        return list;
    }
}
