package com.galveza.component_chat.models;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.R;

/**
 * Filters of a notice list: the label shown on the chip and the value the notice endpoints take
 * ("" for all notices).
 */
public enum NoticeType {
    ALL("", R.string.qy_chat_notice_type_all),
    TO_DEAL("toDeal", R.string.qy_chat_notice_type_to_deal),
    NOTIFY("notify", R.string.qy_chat_notice_type_notify),
    NO_SUBSCRIBE("noSubscribe", R.string.qy_chat_notice_type_no_subscribe),
    SYSTEM("system", R.string.qy_chat_notice_type_system),
    ACCOUNT("account", R.string.qy_chat_notice_type_account),
    I_COMMENT("comment", R.string.qy_chat_notice_type_comment);

    private final String value;
    private final int nameRes;

    NoticeType(String value, int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return AppResourceUtils.getResourceString(nameRes);
    }
}
