package com.galveza.component.emoji.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;

/**
 * The emoji the app offers (the Unicode emoticon block, U+1F600 to U+1F64F) and their display:
 * text is run through EmojiCompat once its font has loaded, so emoji newer than the system font
 * still show; before that (or without a font provider) the system font draws what it can.
 */
public final class AYEmojiUtil {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;

    private AYEmojiUtil() {
    }

    public static int getEmojiSize() {
        return LAST_EMOJI - FIRST_EMOJI + 1;
    }

    /** Code point of emoji {@code position} (0 to getEmojiSize() - 1). */
    public static int getEmojiCode(int position) {
        return FIRST_EMOJI + position;
    }

    /** Text of emoji {@code position}. */
    public static String getEmojiText(int position) {
        return new String(Character.toChars(getEmojiCode(position)));
    }

    /** Emoji {@code position} drawn as an image, 28dp square. */
    public static Drawable getEmojiDrawable(Context context, int position) {
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        return new EmojiDrawable(getEmojiText(position), size);
    }

    /** Marks the emoji in {@code text} for EmojiCompat, in place; returns the same text. */
    public static Spannable ensure(Spannable text) {
        if (text != null && isEmojiCompatReady()) {
            EmojiCompat.get().process(text);
        }
        return text;
    }

    /**
     * {@code text} with its emoji marked for EmojiCompat; the spans take the size of the text they
     * are shown in, {@code textSize} is the size that text uses.
     */
    public static CharSequence ensure(String text, float textSize) {
        if (text == null) {
            return "";
        }
        return ensure(new SpannableStringBuilder(text));
    }

    /** Drops the emoji marks from {@code text}, leaving the plain emoji characters. */
    public static SpannableStringBuilder replaceEmojiWithText(SpannableStringBuilder text) {
        if (text != null) {
            for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
                text.removeSpan(span);
            }
        }
        return text;
    }

    private static boolean isEmojiCompatReady() {
        return EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED;
    }

    /** One emoji character drawn centred in a square. */
    private static final class EmojiDrawable extends Drawable {
        private final String emoji;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji, int size) {
            this.emoji = emoji;
            this.size = size;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setTextSize(bounds.height() * 0.8f);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(emoji, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
