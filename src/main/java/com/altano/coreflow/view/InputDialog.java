/*
 * Builds a plain Dialog entirely in code from an InputDialogBuilder's settings: a title, a
 * message, an input row that is hidden unless showInput is set, and cancel and confirm buttons.
 * The listeners are public fields that are read at click time, so they can be set after
 * construction. startCountDown disables the send button, and a CountDownTimer enables it again
 * when it finishes. Any dismissal cancels the timer through the dismiss listener.
 */
package com.altano.coreflow.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.R;

/**
 * Verification dialog of a flow submit: a title, a message and, when showInput is set, a code
 * input with a "send code" button that waits countDownMillis before it can send again. The
 * confirm button calls onConfirmListener (the dialog closes), send calls onSendCodeListener.
 */
public class InputDialog {

    /** Settings of the dialog; inputType 2 takes digits only. */
    public static class InputDialogBuilder {
        public Context context;
        public String title;
        public String message;
        public boolean showInput;
        /**
         * Only the value 2 is checked; any other value gives plain text input.
         */
        public int inputType;
        /**
         * The length of the resend wait; the timer ticks once a second.
         */
        public long countDownMillis;

        public InputDialog build() {
            return new InputDialog(this);
        }
    }

    public final InputDialogBuilder builder;
    public final Dialog dialog;
    public EditText inputView;
    public Button sendButton;
    public View.OnClickListener onConfirmListener;
    public View.OnClickListener onSendCodeListener;
    /**
     * The running countdown, or null when there is none. It is kept so it can be cancelled on
     * dismiss or when the countdown restarts.
     */
    private CountDownTimer timer;

    public InputDialog(InputDialogBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        // Converts 20dp to pixels; the root's bottom padding is half of this.
        int padding = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(builder.message);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        inputView = new EditText(context);
        inputView.setHint(R.string.verify_code_hint);
        inputView.setInputType(builder.inputType == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        sendButton = new Button(context);
        sendButton.setText(R.string.verify_code_send);
        // The listener is looked up on each tap, so one set after construction still works.
        // Tapping does not start the countdown by itself.
        sendButton.setOnClickListener(v -> {
            if (onSendCodeListener != null) {
                onSendCodeListener.onClick(v);
            }
        });
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(sendButton);
        // GONE removes the row from the layout, so without showInput no empty space is left where
        // the input would be.
        inputRow.setVisibility(builder.showInput ? View.VISIBLE : View.GONE);
        root.addView(inputRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.dialog_cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText(R.string.dialog_confirm);
        confirm.setOnClickListener(v -> {
            // Dismissing first closes the dialog and stops the countdown before the listener runs,
            // even if the listener opens another dialog.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
        // Cancel, confirm, back and outside taps all end in dismiss, so the timer never keeps
        // updating a closed dialog's button.
        dialog.setOnDismissListener(d -> stopCountDown());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** A code was sent: sending again waits countDownMillis (the remaining seconds are shown). */
    public void startCountDown() {
        // Cancels any earlier timer so that two timers do not both rewrite the button.
        stopCountDown();
        sendButton.setEnabled(false);
        timer = new CountDownTimer(builder.countDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds are whole numbers cut down by integer division; for example, 59999ms
                // left shows 59.
                sendButton.setText(builder.context.getString(R.string.verify_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // When the wait ends, the button is enabled again and gets its send label back.
                sendButton.setEnabled(true);
                sendButton.setText(R.string.verify_code_send);
            }
        }.start();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels using the screen density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
