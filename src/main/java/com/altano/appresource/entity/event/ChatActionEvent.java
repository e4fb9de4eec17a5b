/*
 * Holds one chat action request as a mutable value: an action string such as one of the
 * CHAT_ACTION_* constants, an untyped params payload and an Android Context. The one-argument
 * constructor leaves params and context null, so a receiver must check them before use. The
 * three-argument constructor sets all three fields at once.
 */
package com.altano.appresource.entity.event;

import android.content.Context;

public class ChatActionEvent {
    public static String CHAT_ACTION_CONNECT = "connect";
    public static String CHAT_ACTION_UPDATE_USER = "updateUser";
    //执行发送消息
    public static String CHAT_ACTION_SEND_TEXT = "sendTextMsg";
    public static String CHAT_ACTION_SHARE_FILE = "shareFile";
    public static String CHAT_ACTION_START_PRIVATE = "startPrivateChat";
    public static String CHAT_ACTION_FAV_FILE = "fav_file";
    //提醒刷新消息列表
    public static String CHAT_ACTION_MSG_REMIND = "msgRemind";
    //刷新组织架构人员
    public static String CHAT_ACTION_REFRESH_USER = "refreshUser";

    public static String CHAT_ACTION_UPDATE_PUSH_LANGUAGE = "pushLanguage";

    private String action;
    /**
     * The payload is untyped, so the sender and the receiver must agree on its runtime type for
     * each action.
     */
    private Object params;
    private Context context;


    public ChatActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }

    public Object getParams() {
        return params;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public ChatActionEvent(Context context, String action, Object params) {
        this.context = context;
        this.action = action;
        this.params = params;
    }
}
