package com.altano.base.utils.richtext;

/**
 * Plain text of chat rich text for previews and sharing.
 */
public class RichTextUtil {

    /**
     * Mentions "@[name](at:id)(type:t)" become "@name"; HTML tags are dropped and "&nbsp;"
     * becomes a space. null gives "".
     */
    public static String getShareText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("@\\[([^\\]]*)]\\(at:[^)]*\\)(\\(type:[^)]*\\))?", "@$1")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ");
    }
}
