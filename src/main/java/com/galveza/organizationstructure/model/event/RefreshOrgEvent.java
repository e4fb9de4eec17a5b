/*
 * Holds one int code, fixed at construction, that names which screen asked for a refresh.
 */
package com.galveza.organizationstructure.model.event;

public class RefreshOrgEvent {
    public static final int FROM_TREE = 0;//选人时
    public static final int FROM_MEMBER = 1;//刷新成员列表时
    public static final int FROM_SEARCH = 2;//搜索时
    public static final int FROM_BOTTOM_VIEW = 3;//刷新底部结果View时
    private int fromCode;

    /**
     * The code is stored unchecked, so values outside 0 to 3 pass through unchanged.
     */
    public RefreshOrgEvent(int fromCode) {
        this.fromCode = fromCode;
    }

    public int getFromCode() {
        return fromCode;
    }
}
