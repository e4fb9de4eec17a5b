package com.galveza.component_chat.utils;

import java.util.regex.Pattern;

public class AyGroupUtils {

    /**
     * Only type 3 returns true; every other value, 0 included, returns false.
     */
    public static boolean isCrossSpaceGroup(int type){
        return 3==type;
    }

    /**
     * True when the user id is a whole id in the group's admin string, not only part of a longer id.
     */
    public static boolean isAdmin(String groupAdmin, String userId){
        return Pattern.compile("(?<![\\w-])" + Pattern.quote(userId) + "(?![\\w-])").matcher(groupAdmin).find();
    }
}
