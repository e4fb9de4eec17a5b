/*
 * Immutable pair of a fragment type code and an optional Bundle of extras, both fixed by the
 * constructor and read back through two getters.
 */
package com.galveza.organizationstructure.model.event;

import android.os.Bundle;

public class LoadFragmentEvent {
    public static final int FRAGMENT_ONLY_TREE = 0;//加载树状结构
    public static final int FRAGMENT_TREE_AND_GROUP = 1;//加载树状结构+群组
    public static final int FRAGMENT_MEMBER = 2;//加载成员
    public static final int FRAGMENT_USER_GROUP_MEMBER = 3;//加载群组成员
    public static final int FRAGMENT_SEARCH = 4;//搜索
    private int type = FRAGMENT_ONLY_TREE;
    private Bundle extra;

    /**
     * There is no range check, so any int is stored as given, not only the codes 0 to 4 above, and
     * extra may be null.
     */
    public LoadFragmentEvent(int type, Bundle extra) {
        this.type = type;
        this.extra = extra;
    }

    public Bundle getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }
}
