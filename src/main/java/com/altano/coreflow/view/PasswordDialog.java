/*
 * Builds a password dialog in code from PasswordDialogBuilder values: a vertical stack of title,
 * message, masked input, a hidden warning line, an optional info line and a cancel/confirm button
 * row. Confirm only forwards to onConfirmListener and leaves the dialog open, so the caller reads
 * getPassword and decides what to do. Cancel dismisses first, then notifies. showWarning reveals
 * the warning and, for a positive countDownMillis, disables confirm and relabels it each second
 * with a CountDownTimer, which the dismiss listener stops.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.R;

/**
 * Password check of a flow submit: title, message, the password input and an info line. Confirm
 * calls onConfirmListener (the caller closes the dialog), cancel calls onCancelListener and
 * closes it. After a warning (too many wrong passwords) confirming waits countDownMillis.
 */
public class PasswordDialog {

    public static class PasswordDialogBuilder {
        public Context context;
        public String title;
        public String message;
        public String infoText;
        /**
         * Default grey for the info line when the caller sets no color.
         */
        public int infoColor = Color.parseColor("#999999");
        /**
         * Zero or less means showWarning shows its text but never locks the confirm button.
         */
        public long countDownMillis;
    }

    public final PasswordDialogBuilder builder;
    public final Dialog dialog;
    public final EditText passwordView;
    public final TextView warningView;
    public final Button confirmButton;
    /**
     * Both listeners are read at click time, so they may be assigned after construction.
     */
    public View.OnClickListener onConfirmListener;
    public View.OnClickListener onCancelListener;
    /**
     * Holds the latest countdown so a dismissal can stop it.
     */
    private CountDownTimer timer;

    public PasswordDialog(PasswordDialogBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        // 20 dp in pixels for the current density; e.g. at density 3 this is 60 px, with half of
        // it (30) at the bottom and around the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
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
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        passwordView = new EditText(context);
        // Text class plus password variation masks the typed characters.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordView);

        warningView = new TextView(context);
        // Hidden and taking no space until showWarning.
        warningView.setVisibility(View.GONE);
        root.addView(warningView);

        TextView infoView = new TextView(context);
        infoView.setText(builder.infoText);
        infoView.setTextColor(builder.infoColor);
        // With a null infoText the line takes no space.
        infoView.setVisibility(builder.infoText == null ? View.GONE : View.VISIBLE);
        root.addView(infoView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.dialog_cancel);
        // Dismisses before notifying; the dismissal also runs the dismiss listener below.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancelListener != null) {
                onCancelListener.onClick(v);
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText(R.string.dialog_confirm);
        // Does not dismiss: closing after a correct password is left to onConfirmListener's
        // caller.
        confirmButton.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirmButton);
        root.addView(buttons);
        dialog.setContentView(root);
        // Runs on every dismissal, whether by cancel, back press or the caller, stopping a running
        // countdown so onTick no longer touches the button.
        dialog.setOnDismissListener(d -> {
            if (timer != null) {
                timer.cancel();
            }
        });
    }

    public String getPassword() {
        return passwordView.getText().toString();
    }

    /** Shows the warning (in color) and holds confirming for countDownMillis. */
    public void showWarning(String message, int color) {
        warningView.setText(message);
        warningView.setTextColor(color);
        warningView.setVisibility(View.VISIBLE);
        // Without a wait time the warning is shown and confirming stays possible.
        if (builder.countDownMillis <= 0) {
            return;
        }
        confirmButton.setEnabled(false);
        // Ticks every 1000 ms; seconds are truncated, so 4999 ms left shows 4.
        timer = new CountDownTimer(builder.countDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // verify_code_wait is formatted with the whole seconds left.
                confirmButton.setText(builder.context.getString(R.string.verify_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Restores the button to its enabled confirm state once the wait ends.
                confirmButton.setEnabled(true);
                confirmButton.setText(R.string.dialog_confirm);
            }
        }.start();
    }

    public void show() {
        dialog.show();
    }
}
