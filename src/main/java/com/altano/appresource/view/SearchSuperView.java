/*
 * Builds, in code, a search row: a tappable frame around a rounded box holding an icon, the text
 * field, a small progress bar and a clear button, with a cancel label beside the frame. Two flags
 * hold the state. open changes only in open() and close(), and searching changes only in
 * showSearching() and hideSearching(). Taps on the text or frame and focus on the text lead to
 * open(), and cancel leads to close(). Each text change and each hideSearching call recomputes the
 * clear button through updateClear.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altano.appresource.R;

/**
 * Search field of the search screens. Closed, it shows the hint; tapping it opens it (cursor,
 * keyboard and a cancel button), and cancel closes it again. Opening and closing are reported
 * to the OnStatusChangeListener. While a search runs, a progress indicator replaces the clear
 * button.
 */
public class SearchSuperView extends LinearLayout {

    public interface OnStatusChangeListener {
        /** true when the field opened, false when it closed. */
        void onChange(boolean isOpen);
    }

    /** The tappable frame around the field. */
    public final FrameLayout searchButton;
    /** The rounded field itself. */
    public final LinearLayout searchLayout;
    public final EditText editText;
    /** The same view as editText. */
    public final EditText searchEdit;
    public final ImageView clearBtn;
    public final ProgressBar searchingProgress;
    public final TextView cancel;
    /** The same view as cancel. */
    public final TextView cancelView;

    /**
     * Both open() and close() return early when this already has the target value, so the listener
     * hears each change of state once.
     */
    private boolean open;
    /**
     * While true, updateClear keeps the clear button hidden, so the progress bar has the trailing
     * slot to itself.
     */
    private boolean searching;
    private OnStatusChangeListener onStatusChangeListener;

    public SearchSuperView(Context context) {
        this(context, null);
    }

    public SearchSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(8), dp(6), dp(8), dp(6));

        searchButton = new FrameLayout(context);
        searchLayout = new LinearLayout(context);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchLayout.setBackgroundResource(R.drawable.qy_resource_search_bar_bg);
        searchLayout.setPadding(dp(10), 0, dp(6), 0);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        searchLayout.addView(icon, new LayoutParams(dp(18), dp(18)));

        editText = new EditText(context);
        searchEdit = editText;
        // Removing the EditText's own background leaves only the rounded box's background behind
        // the text.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setHint(R.string.qy_resource_search);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(getResources().getColor(R.color.text_content_level1));
        editText.setHintTextColor(getResources().getColor(R.color.text_content_level3));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The cursor stays hidden while the field is closed; open() turns it on and close() hides
        // it again.
        editText.setCursorVisible(false);
        editText.setPadding(dp(6), dp(8), dp(6), dp(8));
        // Zero width with weight 1 gives the text field all the room that the icon, progress bar
        // and clear button leave.
        searchLayout.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        searchingProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The progress bar and the clear button share the slot after the text; both start hidden.
        searchingProgress.setVisibility(GONE);
        searchLayout.addView(searchingProgress, new LayoutParams(dp(18), dp(18)));

        clearBtn = new ImageView(context);
        clearBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearBtn.setVisibility(GONE);
        searchLayout.addView(clearBtn, new LayoutParams(dp(22), dp(22)));

        searchButton.addView(searchLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(searchButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cancel = new TextView(context);
        cancelView = cancel;
        cancel.setText(R.string.qy_resource_cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setTextColor(getResources().getColor(R.color.theme_value));
        cancel.setPadding(dp(12), dp(6), dp(4), dp(6));
        // Hidden until open() shows it.
        cancel.setVisibility(GONE);
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.setOnClickListener(v -> open());
        // Focus can arrive without a tap; the guard in open() makes a repeat call do nothing.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                open();
            }
        });
        // Reached when the text field itself does not take the tap, as after setEditable(false).
        searchButton.setOnClickListener(v -> open());
        // The empty text fires the watcher, which hides the clear button again.
        clearBtn.setOnClickListener(v -> editText.setText(""));
        cancel.setOnClickListener(v -> close());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") calls in close() and in the
                // clear button.
                updateClear();
            }
        });
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.onStatusChangeListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens the field: cursor, keyboard and cancel button. */
    public void open() {
        if (open) {
            return;
        }
        // The flag is set before requestFocus, so the focus listener's own call to open() returns
        // at the guard instead of running this again.
        open = true;
        cancel.setVisibility(VISIBLE);
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onChange(true);
        }
    }

    /** Closes the field: clears the text and hides the keyboard and the cancel button. */
    public void close() {
        if (!open) {
            return;
        }
        // The flag is cleared before setText(""), and the watcher's updateClear sees the empty
        // text and hides the clear button.
        open = false;
        editText.setText("");
        editText.setCursorVisible(false);
        editText.clearFocus();
        cancel.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Ends any progress display; the text is already empty here, so the clear button stays
        // hidden.
        hideSearching();
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onChange(false);
        }
    }

    /**
     * Does not check open, so the progress bar can show while the field is closed.
     */
    public void showSearching() {
        searching = true;
        searchingProgress.setVisibility(VISIBLE);
        clearBtn.setVisibility(GONE);
    }

    public void hideSearching() {
        searching = false;
        searchingProgress.setVisibility(GONE);
        // Brings the clear button back only if the field still holds text.
        updateClear();
    }

    /**
     * Same as showSearching.
     */
    public void showLoading() {
        showSearching();
    }

    /**
     * Same as hideSearching.
     */
    public void hideLoading() {
        hideSearching();
    }

    /** A field that cannot be edited acts as a button (searchButton). */
    public void setEditable(boolean editable) {
        // With all five turned off, the text takes no taps or focus, and taps fall through to
        // searchButton, whose listener calls open().
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
        editText.setLongClickable(editable);
    }

    private void updateClear() {
        // The button is visible only when no search runs and text is present: typing "a" shows it,
        // and showSearching or an empty field hides it.
        clearBtn.setVisibility(!searching && editText.getText().length() > 0 ? VISIBLE : GONE);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates, as in the other views.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
