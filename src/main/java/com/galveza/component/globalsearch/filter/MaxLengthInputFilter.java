package com.galveza.component.globalsearch.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the text at a number of code points, so an emoji or other surrogate pair is never cut in
 * half at the limit.
 */
public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = Character.codePointCount(dest, 0, dest.length()) - Character.codePointCount(dest, dstart, dend);
        int room = maxLength - kept;
        if (room <= 0) {
            return "";
        }
        int incoming = Character.codePointCount(source, start, end);
        if (incoming <= room) {
            // null keeps the input as typed
            return null;
        }
        return source.subSequence(start, Character.offsetByCodePoints(source, start, room));
    }
}
