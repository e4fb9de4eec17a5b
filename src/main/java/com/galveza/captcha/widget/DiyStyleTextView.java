/*
 * Colors each part of its text that matches a regular expression set through setColorRegex, by
 * wrapping every match in a TextViewClickSpan. The setText override sends all text through
 * setTextStyle, so spans are applied whenever the text changes. The pattern and color need to be
 * set before the text, because setColorRegex does not restyle text already shown.
 */
package com.galveza.captcha.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NotImplementedError;

public final class DiyStyleTextView extends AppCompatTextView {
    private int color;
    /**
     * An empty pattern means no spans are added; the text only gets copied into a builder.
     */
    private String colorRegex = "";
    private final List<Integer> indexArr = new ArrayList<>();
    private final List<String> strArr = new ArrayList<>();

    public DiyStyleTextView(@NonNull Context context) {
        super(context);
    }

    public DiyStyleTextView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public final CharSequence setTextStyle(@NonNull CharSequence text, boolean update) {
        // Empty text is returned as given, with no builder or pattern work.
        if (TextUtils.isEmpty(text)) {
            if (update) {
                this.setText(text);
            }

            return text;
        } else {
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(colorRegex)) {
                // Cleared on each call so that matches from earlier text do not get spans in this
                // text.
                indexArr.clear();
                strArr.clear();
                String regex = colorRegex;
                Objects.requireNonNull(regex);
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(text);
                // Example: the pattern \d+ on "Call 123 or 45" records "123" at 5 and "45" at 12,
                // which gives spans over 5 to 8 and 12 to 14.
                while(m.find()) {
                    String group = m.group();
                    strArr.add(group);
                    indexArr.add(m.start());
                }
                int count = indexArr.size();
                for (int i = 0; i < count; i++) {
                    int start = indexArr.get(i);
                    String matchText = strArr.get(i);
                    ClickableSpan span = new TextViewClickSpan(matchText);
                    ssBuilder.setSpan(span, start, start + matchText.length(), 33);
                }
            }

            if (update) {
                this.setText(ssBuilder);
            }

            return ssBuilder;
        }
    }

    public final DiyStyleTextView setColorRegex(@NonNull String colorRegex, @ColorInt int color) {
        // LinkMovementMethod lets the view pass touches on to the clickable spans.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.colorRegex = colorRegex;
        this.color = color;
        return this;
    }

    public final class TextViewClickSpan extends ClickableSpan {
        private final String clickText;

        public TextViewClickSpan(@NonNull String clickText) {
            super();
            this.clickText = clickText;
        }

        public void onClick(@NonNull View widget) {
            throw new NotImplementedError("An operation is not implemented: " + "not implemented");
        }

        /**
         * Reads the outer color field at draw time, so a color set later by setColorRegex shows on
         * existing spans once they are redrawn.
         */
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
        }
    }

    public void setText(@NonNull CharSequence text, @NonNull TextView.BufferType type) {
        super.setText(this.setTextStyle(text, false), type);
    }
}
