/*
 * Shows a fingerprint prompt that opens itself on the first setter call and redraws whenever a
 * setter changes its content. Each setter stores its value in a field and calls update. update
 * shows the dialog unless it is already showing or its activity is finishing, then calls render.
 * The views exist only after onCreate, which runs on the first show and renders the stored fields,
 * so values set earlier are kept. shakeImage animates the image view in place and leaves the
 * stored state alone.
 */
package com.galveza.component_login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveza.component_login.R;

/**
 * Fingerprint prompt: an image, a message and up to two buttons. It opens as soon as it is
 * configured and can be updated while open (message, image, buttons).
 */
public class FingerCheckDialog extends Dialog {

    private ImageView imageView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private Integer imageRes;
    private String message;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public FingerCheckDialog(Context context) {
        super(context, R.style.dialog);
        // Back presses and outside taps do not close it, so it stays until dismiss is called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_login_dialog_finger_check);
        imageView = findViewById(R.id.finger_image);
        messageView = findViewById(R.id.finger_message);
        negativeButton = findViewById(R.id.finger_negative);
        positiveButton = findViewById(R.id.finger_positive);
        // Applies whatever the setters stored before the dialog was first shown.
        render();
    }

    /** Image shown above the message; null hides it. */
    public void setImage(Integer res) {
        imageRes = res;
        update();
    }

    public void setMessage(String message) {
        this.message = message;
        update();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        update();
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        update();
    }

    /** Shakes the image sideways, e.g. after a fingerprint that did not match. */
    public void shakeImage() {
        if (imageView != null) {
            // Moves between -16 and 16 pixels sideways: the cycle interpolator runs a sine through
            // 4 full cycles within the 500 ms and ends back at 0.
            TranslateAnimation shake = new TranslateAnimation(0, 16, 0, 0);
            shake.setDuration(500);
            shake.setInterpolator(new CycleInterpolator(4));
            imageView.startAnimation(shake);
        }
    }

    /** Shows the dialog if needed, then shows the current content. */
    private void update() {
        Context context = getContext();
        if (!isShowing()) {
            // A finishing activity can no longer host a window, so the values are kept and nothing
            // is shown; they are drawn if the dialog is shown later.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            show();
        }
        render();
    }

    private void render() {
        // Before onCreate the views have not been found; onCreate calls render again once they
        // are.
        if (messageView == null) {
            return;
        }
        if (imageRes == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);
        }
        messageView.setText(message);
        bindButton(negativeButton, negativeText, negativeListener);
        bindButton(positiveButton, positiveText, positiveListener);
    }

    private static void bindButton(TextView button, String text, View.OnClickListener listener) {
        // A null text hides the button and any other text shows it; the listener is replaced
        // either way, null included.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
