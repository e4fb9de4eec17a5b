/*
 * Shows one of three states of a captcha status strip inflated from block_puzzle_status_view.
 * loading shows a progress indicator, while onSuccess and onFailed show a result row with a
 * colored icon and a message, and hide takes the strip out of sight. Each state method toggles
 * result_view and rl_pb so that only one of them is visible at a time.
 */
package com.galveza.captcha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.captcha.R;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.HUDIndicatorView;

public final class BlockPuzzleStatusView extends LinearLayout {

    public BlockPuzzleStatusView(@NonNull Context context) {
        this(context, null, 0);
    }

    public BlockPuzzleStatusView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockPuzzleStatusView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view, so the findViewById calls below search that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.block_puzzle_status_view, this, true);
    }

    public final void hide() {
        // INVISIBLE keeps the view's space in the layout, so showing it again does not shift
        // neighbouring views.
        setVisibility(View.INVISIBLE);
    }

    public final void loading() {
        setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.result_view)).setVisibility(View.GONE);
        ((HUDIndicatorView) findViewById(R.id.rl_pb)).setVisibility(View.VISIBLE);
    }

    public final void onSuccess(@NonNull String message) {
        setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.result_view)).setVisibility(View.VISIBLE);
        ((HUDIndicatorView) findViewById(R.id.rl_pb)).setVisibility(View.GONE);
        ((IconTextView) findViewById(R.id.status)).setTextColor(getContext().getColor(R.color.color_3cb371));
        ((IconTextView) findViewById(R.id.status)).setText(R.string.icon_toast_success);
        ((TextView) findViewById(R.id.msg)).setText(message);
    }

    /**
     * Uses the same layout as onSuccess; only the icon color and glyph differ.
     */
    public final void onFailed(@NonNull String message) {
        setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.result_view)).setVisibility(View.VISIBLE);
        ((HUDIndicatorView) findViewById(R.id.rl_pb)).setVisibility(View.GONE);
        ((IconTextView) findViewById(R.id.status)).setTextColor(getContext().getColor(R.color.color_ff4c4c));
        ((IconTextView) findViewById(R.id.status)).setText(R.string.icon_toast_error);
        ((TextView) findViewById(R.id.msg)).setText(message);
    }

}
