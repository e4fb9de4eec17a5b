/*
 * Builds a horizontal comment bar entirely in code: an emoji button, an @ button, an AYEditText
 * that grows to four lines and a send button, with no layout file. Clicks go to three optional
 * listeners set from outside. A TextWatcher and the sending flag decide, after each edit or state
 * change, whether send is enabled. Callers set the listeners and call setButtonClickState(false)
 * when a send starts and true when it ends.
 */
package com.galveza.messagecenter.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.messagecenter.R;
import com.galveza.view.AYEditText;

/**
 * The comment bar of the discussion page: the emoji toggle, the @ button, the input and the send
 * button. Send stays disabled while the input is empty or a comment is being sent.
 */
public class InputBoxViewEx extends LinearLayout {

    private final TextView faceView;
    private final TextView atView;
    private final AYEditText input;
    private final TextView sendView;
    private OnFaceClickListener faceClickListener;
    private OnAtClickListener atClickListener;
    private OnSendListener sendListener;
    /**
     * True while a send is running; only setButtonClickState sets it, and updateSendState reads
     * it.
     */
    private boolean sending;

    public InputBoxViewEx(Context context) {
        this(context, null);
    }

    public InputBoxViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp converted to pixels for the screen density, e.g. 16px at a density of 2.0; the same
        // value pads all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(getResources().getColor(R.color.qy_messagecenter_input_bar_bg));

        faceView = button(R.string.qy_messagecenter_icon_face);
        atView = button(R.string.qy_messagecenter_icon_at);
        input = new AYEditText(context);
        input.setMaxLines(4);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(faceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(atView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the input take whatever width the three wrap_content buttons
        // leave.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Created and added after the input so it sits rightmost; in a horizontal LinearLayout,
        // addView order is the on-screen order.
        sendView = button(R.string.qy_messagecenter_send);
        sendView.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        faceView.setOnClickListener(v -> {
            if (faceClickListener != null) {
                faceClickListener.onFaceToggle(true);
            }
        });
        // Tapping the input reports false, so the same listener can tell it apart from the emoji
        // button.
        input.setOnClickListener(v -> {
            if (faceClickListener != null) {
                faceClickListener.onFaceToggle(false);
            }
        });
        atView.setOnClickListener(v -> {
            if (atClickListener != null) {
                atClickListener.onAtClick();
            }
        });
        sendView.setOnClickListener(v -> {
            // Guarded by isEnabled as well, so onSend runs only while updateSendState allows it.
            if (sendListener != null && sendView.isEnabled()) {
                sendListener.onSend();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates send after every edit, so the first non-space character enables it
                // and deleting the last one disables it.
                updateSendState();
            }
        });
        // Run once at construction because the watcher has not fired yet; the empty input leaves
        // send disabled at 0.4 alpha.
        updateSendState();
    }

    private TextView button(int textRes) {
        TextView view = new TextView(getContext());
        view.setText(textRes);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void updateSendState() {
        // The text from getRealText is trimmed, so input made only of spaces cannot be sent; e.g.
        // "  " trims to length 0 and disables send even while sending is false.
        sendView.setEnabled(!sending && input.getRealText().trim().length() > 0);
        // Alpha follows the enabled state just set, 1 when sendable and 0.4 otherwise; it is the
        // only visual cue, since the text colour never changes.
        sendView.setAlpha(sendView.isEnabled() ? 1f : 0.4f);
    }

    /** The @ button, shown only where something can be mentioned. */
    public View getAtImg() {
        return atView;
    }

    public AYEditText getInput() {
        return input;
    }

    /**
     * Marks the emoji panel open (true) or closed.
     */
    public void setFaceState(boolean open) {
        // Only the emoji button's colour changes here; this method neither shows nor hides any
        // panel.
        faceView.setTextColor(getResources().getColor(open ? R.color.qy_messagecenter_theme_value : R.color.color_a1a1a1));
    }

    /**
     * False while a comment is being sent, so it is not sent twice.
     */
    public void setButtonClickState(boolean clickable) {
        // Stored inverted, so clickable false means a send is running. Passing true re-enables
        // send only if the input still holds non-blank text.
        sending = !clickable;
        updateSendState();
    }

    public void setFaceImgClick(OnFaceClickListener listener) {
        this.faceClickListener = listener;
    }

    public void setAtImgClick(OnAtClickListener listener) {
        this.atClickListener = listener;
    }

    /**
     * Sets the listener the send button reports to; with null, send clicks do nothing.
     */
    public void setSmsg(OnSendListener listener) {
        this.sendListener = listener;
    }

    public interface OnFaceClickListener {
        /**
         * true when the emoji button was tapped (show or hide the panel), false when the input was.
         */
        void onFaceToggle(boolean toShowSoftInput);
    }

    public interface OnAtClickListener {
        void onAtClick();
    }

    public interface OnSendListener {
        void onSend();
    }
}
