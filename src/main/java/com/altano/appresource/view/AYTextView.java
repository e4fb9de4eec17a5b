package com.altano.appresource.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.altano.appresource.R;
import com.altano.base.utils.EmojiUtil;
import com.altano.base.utils.LinkMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view for user-written text: faces ("#[name]#") become pictures, and links, phone numbers,
 * e-mail addresses and mentions ("@[Name](at:id)(type:member)", shown as "@Name") become
 * tappable. A tap is reported to the AYTextViewInterface with a type: TYPE_LINK, TYPE_MENTION,
 * TYPE_PHONE or TYPE_EMAIL.
 */
public class AYTextView extends AppCompatTextView {

    public static final int TYPE_LINK = 0;
    public static final int TYPE_MENTION = 1;
    public static final int TYPE_PHONE = 6;
    public static final int TYPE_EMAIL = 7;

    private static final Pattern MENTION = Pattern.compile("@\\[([^\\]]*)\\]\\(at:([^)]*)\\)(\\(type:([^)]*)\\))?");
    private static final Pattern PHONE = Pattern.compile("(?<![\\d.])(\\+?\\d[\\d-]{5,18}\\d)(?![\\d.])");

    /**
     * Receives taps on the marked parts: the text shown (link, number, address or "@Name"), its
     * target (the same text, or the mentioned id) and the type.
     */
    public interface AYTextViewInterface {
        void ayUrlClick(String text, String value, int type);
    }

    private AYTextViewInterface avi;

    public AYTextView(Context context) {
        super(context);
    }

    public AYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAvi(AYTextViewInterface avi) {
        this.avi = avi;
    }

    /** Shows the text with faces, links and mentions marked. */
    public void setmText(String text) {
        setText(getMessageSpannableString(text));
        if (!(getMovementMethod() instanceof LinkMethod)) {
            setMovementMethod(LinkMethod.getInstance());
        }
    }

    /** Shows a chat message's text, marked as setmText does. */
    public void setMessageText(String text) {
        setmText(text);
    }

    /** The text with faces, links and mentions marked, for callers that add spans of their own. */
    public SpannableStringBuilder getMessageSpannableString(String text) {
        String source = text == null ? "" : text;
        // Mentions are replaced by their label first, so the other matches run on the shown text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher mention = MENTION.matcher(source);
        int last = 0;
        while (mention.find()) {
            builder.append(source, last, mention.start());
            String label = "@" + mention.group(1);
            int start = builder.length();
            builder.append(label);
            builder.setSpan(new TapSpan(label, mention.group(2), TYPE_MENTION), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = mention.end();
        }
        builder.append(source, last, source.length());

        String shown = builder.toString();
        SpannableStringBuilder result = EmojiUtil.getSpannableStringMsg(getContext(), shown, this);
        for (TapSpan span : builder.getSpans(0, builder.length(), TapSpan.class)) {
            result.setSpan(span, builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mark(result, shown, Patterns.WEB_URL, TYPE_LINK);
        mark(result, shown, Patterns.EMAIL_ADDRESS, TYPE_EMAIL);
        mark(result, shown, PHONE, TYPE_PHONE);
        return result;
    }

    /**
     * Drops the text and frees the face pictures it showed; call before the view is reused.
     */
    public void recyleBitmap() {
        CharSequence text = getText();
        setText("");
        if (text instanceof Spanned) {
            for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
                Drawable drawable = span.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    private void mark(Spannable spannable, String shown, Pattern pattern, int type) {
        Matcher matcher = pattern.matcher(shown);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Parts already marked (mentions, links) keep their meaning.
            if (spannable.getSpans(start, end, TapSpan.class).length > 0) {
                continue;
            }
            String value = shown.substring(start, end);
            if (type == TYPE_LINK && value.contains("@") && !value.contains("/")) {
                continue;
            }
            spannable.setSpan(new TapSpan(value, value, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class TapSpan extends ClickableSpan {
        private final String text;
        private final String value;
        private final int type;

        TapSpan(String text, String value, int type) {
            this.text = text;
            this.value = value;
            this.type = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (avi != null) {
                avi.ayUrlClick(text, value, type);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme_value));
            ds.setUnderlineText(false);
        }
    }
}
