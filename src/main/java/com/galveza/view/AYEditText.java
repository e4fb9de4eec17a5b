/*
 * An input box that runs inserted text through AYEmojiUtil.ensure, deletes emoji tokens as a
 * single unit, and supports a reply prefix. setReply writes a gray prefix into the text and
 * records the target's name and id. onSelectionChanged keeps the cursor after that prefix, while
 * onTextChanged and setText drop the reply state when the prefix is deleted or the text is
 * cleared. getRealText returns the typed content with the prefix removed.
 */
package com.galveza.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.altano.appresource.R;
import com.galveza.component.emoji.utils.AYEmojiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AYEditText extends AppCompatEditText {

    public AYEditText(Context context) {
        // Chained constructors also call init, so the one-argument form runs it three times; each
        // run simply replaces the filter array with the same single filter.
        this(context, null);
        init();
    }

    public AYEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
        init();
    }

    public AYEditText(Context context, AttributeSet attrs, int android) {
        super(context, attrs, android);
        init();
    }

    public String replyName;
    public String replyId;
    public SpannableString replyText;

    private void init() {
        // setFilters replaces the whole array, including any length limit from XML, and from then
        // on every typed or pasted piece passes through filter before it enters the buffer.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filter(source, start, end, dest, dstart, dend)});
    }

    private CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Converts the source string at the current text size; the dest arguments are not used.
        return AYEmojiUtil.ensure(source.toString(), getTextSize());
    }

    private boolean isDeletePng(int cursor) {

        // Tests the 29 characters just before the cursor against the emoji token shape.
        // "#[face/png/f_static_" is 20 characters, plus 3 digits, plus ".png]#" at 6, makes 29.
        String str = getText().toString().substring(0, cursor);
        if (str.length() >= 29) {
            String text = str.substring(str.length() - 29, str.length());
            Pattern pattern = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)");
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }
        return false;
    }

    public void delete() {
        if (getText().length() != 0) {

            int cursorEnd = Selection.getSelectionEnd(getText());
            int cursorStart = Selection.getSelectionStart(getText());
            if (cursorEnd > 0) {
                // With no selection and a token right before the cursor, the whole 29-character
                // token is removed in one step; otherwise a simulated key press and release
                // deletes the way the keyboard would.
                if (cursorEnd == cursorStart && isDeletePng(cursorEnd)) {
                    getText().delete(cursorEnd - 29, cursorEnd);
                } else {
                    // 模拟删除 在软键盘上的删除键
                    onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }
    }

    public String getRealText() {
        if (replyText != null) {
            // Strips the prefix wherever it sits, since text may be typed before it.
            String text = getText().toString();
            int index = text.indexOf(replyText.toString());
            if (index >= 0) {
                return text.substring(0, index) + text.substring(index + replyText.length());
            }
            return text;
        }
        return getText().toString();
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public boolean hasReply() {
        return replyText != null;
    }

    public void insert(CharSequence text) {
        CharSequence newText = AYEmojiUtil.ensure(text.toString(), getTextSize());

        int cursorStart = Selection.getSelectionStart(getText());
        int cursorEnd = Selection.getSelectionEnd(getText());
        // Any selection is cleared first, so the converted text replaces it and is then inserted
        // at the resulting cursor.
        if (cursorStart != cursorEnd) {
            getText().replace(cursorStart, cursorEnd, "");
        }
        int index = Selection.getSelectionEnd(getText());
        getText().insert(index, newText);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // A cursor placed inside the reply prefix is pushed to its end. With a 10-character
        // prefix, a tap at 4 moves to 10, and a selection from 4 to 15 becomes 10 to 15. Position
        // 0 and positions at or past the prefix are left alone.
        if (replyText == null || selStart == 0 || selEnd == 0 || selStart >= replyText.length()) {
            return;
        }

        if (selStart == selEnd) {
            setSelection(replyText.length());
        } else {
            setSelection(replyText.length(), selEnd < replyText.length() ? replyText.length() : selEnd);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);

        // A deletion that starts inside the prefix drops the whole reply and clears the box. With
        // a 10-character prefix, backspacing at the cursor position 10 gives start 9, before 1 and
        // count 0, so everything is cleared.
        if (replyText != null && replyText.length() > start && before > count && replyText.length() > count) {
            replyName = replyId = null;
            replyText = null;
            setText("");
        }

        // An empty box also ends the reply, which covers text cleared by any path.
        if (text.length() == 0) {
            replyName = replyId = null;
            replyText = null;
        }
    }

    public void setReply(String user, String userId) {
        replyName = user;
        replyId = userId;
        // The prefix is a formatted string resource with the user name inserted; its length is the
        // boundary used by the selection and deletion logic.
        replyText = new SpannableString(String.format(getResources().getString(R.string.qy_view_reply_comment), user));
        setText(replyText);
        // The span is set on the buffer after setText and colors exactly the prefix characters
        // gray; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge uncolored.
        getText().setSpan(new ForegroundColorSpan(0xFF999999), 0, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(replyText.length());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The == check is true for null and for the "" literal passed by onTextChanged; other
        // empty values are caught by the empty-text branch of onTextChanged.
        if (text == "" || text == null) {
            replyText = null;
            replyName = null;
            replyId = null;
        }
        super.setText(text, type);
    }
}
