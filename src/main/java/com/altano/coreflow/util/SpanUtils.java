package com.altano.coreflow.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

/**
 * Text spans for the change history.
 */
public class SpanUtils {

    /** The old value struck through, then the new value: "old new". An empty old value is left out. */
    public static CharSequence addStrikethroughSpan(String oldValue, String newValue) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(oldValue)) {
            builder.append(oldValue);
            builder.setSpan(new StrikethroughSpan(), 0, oldValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(' ');
        }
        if (newValue != null) {
            builder.append(newValue);
        }
        return builder;
    }
}
