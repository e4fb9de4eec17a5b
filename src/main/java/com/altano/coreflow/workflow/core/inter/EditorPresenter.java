package com.altano.coreflow.workflow.core.inter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;

/**
 * Drives the frame around a field's value (title, required mark, expand arrow) and the value box
 * (a {@link WREditText}) for one provider. Providers bind their value box once it is built: read
 * boxes for read-only fields, select boxes for data-source fields (one line for single choice, all
 * lines for multiple choice) and input boxes for editable text.
 */
public class EditorPresenter implements EditorPresenterBase {

    /** Colour of the "*" put before the title of a required field. */
    private static final int REQUIRED_MARK_COLOR = Color.parseColor("#E64340");

    public AbstractFieldProvider provider;
    /** Rank mode: the value sits under the title, so the title may take several lines. */
    public boolean rankMode;
    /** Set when the title may wrap; otherwise the provider caps it at one line. */
    public boolean titleWrapped;
    public boolean required;
    public boolean editable = true;
    public boolean selectable;
    public boolean expandEnabled;
    public WREditText valueView;
    private CharSequence titleText;

    public void setExpandEnabled(boolean enabled) {
        expandEnabled = enabled;
        setArrowVisible(enabled);
    }

    public void setArrowVisible(boolean visible) {
        if (provider != null && provider.expandIcon != null) {
            provider.expandIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLabelVisible(boolean visible) {
        if (provider != null && provider.titleView != null) {
            View titleRow = (View) provider.titleView.getParent();
            titleRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * wrap true lets the title take up to maxLines lines (all lines when maxLines is 0 or less).
     */
    public void setTitleWrap(boolean wrap, int maxLines) {
        titleWrapped = wrap;
        if (provider == null || provider.titleView == null) {
            return;
        }
        if (wrap) {
            provider.titleView.setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
            provider.titleView.setEllipsize(null);
        }
    }

    @Override
    public void setRequired(boolean required) {
        this.required = required;
        if (provider != null && provider.field != null) {
            provider.field.isRequired = required;
        }
        if (provider == null || provider.titleView == null) {
            return;
        }
        if (titleText == null) {
            titleText = provider.titleView.getText();
        }
        if (required) {
            SpannableStringBuilder builder = new SpannableStringBuilder("*");
            builder.setSpan(new ForegroundColorSpan(REQUIRED_MARK_COLOR), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(titleText);
            provider.titleView.setText(builder);
        } else {
            provider.titleView.setText(titleText);
        }
    }

    /**
     * An editable field reacts to taps on its value and shows the arrow when it opens a picker.
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (valueView != null) {
            valueView.setEnableClick(editable);
        }
        setArrowVisible(editable && (selectable || expandEnabled));
    }

    /** A selectable field picks its value from options and shows the arrow. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        setArrowVisible(selectable);
    }

    public void setMultiLine(boolean multiLine) {
        if (valueView == null) {
            return;
        }
        if (multiLine) {
            valueView.getReadTv().setSingleLine(false);
            valueView.getReadTv().setEllipsize(null);
        } else {
            valueView.getReadTv().setSingleLine(true);
            valueView.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /** Plain text is shown as typed: no bold, aligned to the start, links not parsed. */
    public void setPlainTextMode(boolean plain) {
        if (valueView == null) {
            return;
        }
        valueView.setWrBold(!plain);
        valueView.setAllowUrlClick(!plain);
        if (plain) {
            valueView.setWrGravity(Gravity.START | Gravity.TOP);
        }
    }

    /** Read-only value box: shown, not tappable for editing, no arrow. */
    public void bindReadView(WREditText view) {
        valueView = view;
        editable = false;
        view.setOnlyRead(true);
        view.setWrGravity(valueGravity());
        setArrowVisible(false);
        setTitleWrap(rankMode, 0);
    }

    public void bindEditText(WREditText view) {
        bindReadView(view);
    }

    public void bindInputView(WREditText view) {
        bindReadView(view);
    }

    public void bindValueView(WREditText view) {
        bindReadView(view);
    }

    /**
     * Value box of a data-source field: tapping opens the picker; a single choice fits on one line,
     * multiple choices take as many lines as they need.
     */
    public void bindDatasourceView(WREditText view, boolean multiple) {
        valueView = view;
        editable = true;
        selectable = true;
        view.setOnlyRead(true);
        view.setEnableClick(true);
        view.setWrGravity(valueGravity());
        setMultiLine(multiple);
        setArrowVisible(true);
        setTitleWrap(rankMode, 0);
    }

    public void bindEditTextMode(WREditText view, boolean multiple) {
        bindDatasourceView(view, multiple);
    }

    public void bindDataSourceInput(WREditText view, boolean multiple) {
        bindDatasourceView(view, multiple);
    }

    public void bindSelectView(WREditText view, boolean multiple) {
        bindDatasourceView(view, multiple);
    }

    /** Value box of an editable text: tapping opens the text editor. */
    public void bindInput(WREditText view) {
        valueView = view;
        editable = true;
        view.setOnlyRead(true);
        view.setEnableClick(true);
        view.setWrGravity(valueGravity());
        setArrowVisible(expandEnabled);
        setTitleWrap(rankMode, 0);
    }

    private int valueGravity() {
        return rankMode ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL;
    }
}
