package com.galveza.export.messagecenter.bean;

/**
 * EventBus answer of the chat module to the notice system settings page: bundle is the Boolean
 * state of the conversation (muted for EVENT_TARGET_DIS_STATUS, pinned for
 * EVENT_TARGET_TOP_STATUS).
 */
public class MsgCenterSysEvent {

    public static final int EVENT_TARGET_DIS_STATUS = 101;
    public static final int EVENT_TARGET_TOP_STATUS = 102;

    private final int action;
    private final Object bundle;

    public MsgCenterSysEvent(Object source, int action, Object bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public int getAction() {
        return action;
    }

    public Object getBundle() {
        return bundle;
    }
}
