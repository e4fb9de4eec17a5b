package com.galveza.component_chat.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galveza.component.emoji.utils.AYEmojiUtil;

/** Display helpers for message bodies. */
public class MessageUtils {

    /**
     * The address to load an image message's preview from, given its remote file: the file itself
     * (the image loader scales it to the thumbnail's size).
     */
    public static String getImageMessageThumb(String fileUrl) {
        return fileUrl;
    }

    /** Quoted text with its emoji codes drawn as emoji. */
    public static SpannableStringBuilder getQuoteTextMessageContent(String text) {
        SpannableStringBuilder builder = AYEmojiUtil.replaceEmojiWithText(new SpannableStringBuilder(TextUtils.isEmpty(text) ? "" : text));
        AYEmojiUtil.ensure(builder);
        return builder;
    }
}
