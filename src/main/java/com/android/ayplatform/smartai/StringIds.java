package com.android.ayplatform.smartai;

import com.android.ayplatform.R;

/**
 * Strings of the smart-AI chat, by resource name.
 */
public final class StringIds {
    public static final int replyError = R.string.reply_error_smartai;
    public static final int phone_number_empty = R.string.phone_number_empty_smartai;
}
