// Stand-in for seapeak recyclebundle's LoadingFooter (no registry serves the library): the row at
// the end of a list that shows "loading", "no more" or "load failed".
package com.seapeak.recyclebundle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.altano.R;

public class LoadingFooter extends LinearLayout {

    public enum State {
        /** Nothing to show: the footer takes no space. */
        Normal,
        /** All pages are loaded. */
        TheEnd,
        /** The next page is being fetched. */
        Loading,
        /** The last page request failed; a tap retries when a listener is set. */
        NetWorkError
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Normal;
    private String loadingText;
    private String endText;
    private String errorText;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(dp(18), dp(18)));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFF8A8A8A);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.leftMargin = dp(8);
        addView(textView, tp);
        loadingText = context.getString(R.string.recycle_footer_loading);
        endText = context.getString(R.string.recycle_footer_end);
        errorText = context.getString(R.string.recycle_footer_error);
        setState(State.Normal);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Replaces the texts of the three visible states; a null or empty text keeps the current one. */
    public void setTexts(String loading, String end, String error) {
        if (loading != null && !loading.isEmpty()) loadingText = loading;
        if (end != null && !end.isEmpty()) endText = end;
        if (error != null && !error.isEmpty()) errorText = error;
        setState(state);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                show(true, loadingText);
                break;
            case TheEnd:
                show(false, endText);
                break;
            case NetWorkError:
                show(false, errorText);
                break;
            default:
                progressBar.setVisibility(GONE);
                textView.setVisibility(GONE);
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    private void show(boolean progress, String text) {
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }
}
