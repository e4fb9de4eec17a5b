package com.galveza.flowbase.util;

import java.util.regex.Pattern;

/**
 * Prepares rich-text (HTML) field values for Html.fromHtml in list cards and read-only views:
 * images, styles and scripts cannot be shown there and are removed, line breaks are kept.
 */
public class RichTextUtil {

    private static final Pattern IMG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*>.*?</style>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>.*?</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * null gives "".
     */
    public static String filterValue(String value) {
        if (value == null) {
            return "";
        }
        String v = IMG.matcher(value).replaceAll("");
        v = STYLE.matcher(v).replaceAll("");
        v = SCRIPT.matcher(v).replaceAll("");
        return v.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
