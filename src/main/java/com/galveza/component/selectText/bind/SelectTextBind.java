package com.galveza.component.selectText.bind;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galveza.component.selectText.model.SelectDataInfo;

/**
 * Selects text in a TextView: a long press selects all of it; the handles then narrow the range
 * [start, end), which is shaded in the text.
 */
public class SelectTextBind extends BaseSelectBind {
    private static final int SELECTED_COLOR = 0x663F8EFC;

    private final TextView textView;
    private View.OnLongClickListener viewLongClickListener;

    /** Marks the shaded range, so the mark is found and removed whichever bind set it. */
    private static class SelectSpan extends BackgroundColorSpan {
        SelectSpan() {
            super(SELECTED_COLOR);
        }
    }

    public SelectTextBind(TextView textView, Object data) {
        super(textView, data);
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    /** Called on a long press of the text, before the selection starts. */
    public void setViewLongClickListener(View.OnLongClickListener viewLongClickListener) {
        this.viewLongClickListener = viewLongClickListener;
    }

    @Override
    public void bind() {
        super.bind();
        if (viewLongClickListener != null) {
            textView.setOnLongClickListener(viewLongClickListener);
        }
    }

    /** The selected text of info (its range clipped to the current text). */
    public String getSelectData(SelectDataInfo info) {
        String text = textView.getText().toString();
        int start = Math.max(0, Math.min(info.getStart(), text.length()));
        int end = Math.max(start, Math.min(info.getEnd(), text.length()));
        return text.substring(start, end);
    }

    @Override
    public SelectDataInfo startSelect(float x, float y) {
        SelectDataInfo info = new SelectDataInfo(SelectDataInfo.TYPE_TEXT, data);
        info.setStart(0);
        info.setEnd(textView.getText().length());
        info.setSelectContent(getSelectData(info));
        return info;
    }

    @Override
    public void showSelection(SelectDataInfo info) {
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        Spannable text = (Spannable) textView.getText();
        removeSpans(text);
        int start = Math.max(0, Math.min(info.getStart(), text.length()));
        int end = Math.max(start, Math.min(info.getEnd(), text.length()));
        if (end > start) {
            text.setSpan(new SelectSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void clearSelection() {
        if (textView.getText() instanceof Spannable) {
            removeSpans((Spannable) textView.getText());
        }
    }

    private static void removeSpans(Spannable text) {
        for (SelectSpan span : text.getSpans(0, text.length(), SelectSpan.class)) {
            text.removeSpan(span);
        }
    }
}
