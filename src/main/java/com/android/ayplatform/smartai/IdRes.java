/*
 * Holds view ids from the app's R class under fixed names, so code can reach them through this
 * class.
 */
package com.android.ayplatform.smartai;

import com.android.ayplatform.R;

/**
 * View ids of the smart-AI list rows, by resource name.
 */
public final class IdRes {
    /**
     * Each value is the same int as its R.id counterpart. The names follow the XML ids, so
     * removing or renaming an id in a layout breaks compilation here.
     */
    public static final int appIcon = R.id.appIcon;
    public static final int appTitle = R.id.appTitle;
    public static final int appSubtitle = R.id.appSubtitle;
    public static final int statusIcon = R.id.statusIcon;
    public static final int arrowIcon = R.id.arrowIcon;
    public static final int contentText = R.id.contentText;
    public static final int messageContainer = R.id.messageContainer;
    public static final int loadingBar = R.id.loadingBar;
    public static final int lastMarker = R.id.lastMarker;
    public static final int icon = R.id.icon;
    public static final int name = R.id.name;
    public static final int avatar = R.id.avatar;
    public static final int user_name = R.id.user_name;
    public static final int button_call_tel = R.id.button_call_tel;
    public static final int button_chat = R.id.button_chat;
}
