package com.altano.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.altano.base.utils.richtext.VerticalImageSpan;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The face panel's emoticons: a face is written in text as "#[name]#", name being a file in
 * assets face/png, and shown as that picture at the text's size.
 */
public class EmojiUtil {

    private static final Pattern FACE = Pattern.compile("#\\[([^\\[\\]#]+)]#");

    /**
     * The face picture assets face/png/name at its own size; null when there is no such file.
     */
    public static Drawable getEmoji(Context context, String name) {
        try (InputStream in = context.getAssets().open("face/png/" + name)) {
            Drawable drawable = Drawable.createFromStream(in, name);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text with every known "#[name]#" shown as its face, sized to the view's text (20sp
     * without a view). Unknown names stay as text.
     */
    public static SpannableStringBuilder getSpannableStringMsg(Context context, String text, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int size = textView != null ? (int) textView.getTextSize() : DensityUtil.sp2px(context, 20);
        Matcher matcher = FACE.matcher(builder);
        while (matcher.find()) {
            Drawable drawable = getEmoji(context, matcher.group(1));
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new VerticalImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * For one-line summaries: line breaks become spaces, then faces as in getSpannableStringMsg.
     */
    public static SpannableStringBuilder getSpannableStringContentSummary(Context context, String text, TextView textView) {
        return getSpannableStringMsg(context, text == null ? "" : text.replace('\n', ' '), textView);
    }
}
