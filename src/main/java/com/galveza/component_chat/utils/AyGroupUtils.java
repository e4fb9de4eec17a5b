package com.galveza.component_chat.utils;

public class AyGroupUtils {

    /**
     * Only type 3 returns true; every other value, 0 included, returns false.
     */
    public static boolean isCrossSpaceGroup(int type){
        return 3==type;
    }
}
