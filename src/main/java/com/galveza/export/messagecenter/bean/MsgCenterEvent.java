package com.galveza.export.messagecenter.bean;

/**
 * EventBus request from the message center pages to the chat module, which owns the IM
 * conversations of the notice systems. bundle carries the argument of the action: the target id
 * (CLEAR_NOTICE, GET_TARGET_STATUS), an AyUserInfo (UPDATE_NOTICE_APP) or a Bundle with "targetId"
 * and "bool" (SET_DIS_STATUS, SET_TOP_STATUS).
 */
public class MsgCenterEvent {

    public static final int CLEAR_NOTICE = 1;
    public static final int UPDATE_NOTICE_APP = 2;
    public static final int GET_TARGET_STATUS = 3;
    public static final int SET_DIS_STATUS = 4;
    public static final int SET_TOP_STATUS = 5;

    private final Object source;
    private final int action;
    private final Object bundle;

    /**
     * @param source the sending page (a Context), may be null
     */
    public MsgCenterEvent(Object source, int action, Object bundle) {
        this.source = source;
        this.action = action;
        this.bundle = bundle;
    }

    public Object getSource() {
        return source;
    }

    public int getAction() {
        return action;
    }

    public Object getBundle() {
        return bundle;
    }
}
