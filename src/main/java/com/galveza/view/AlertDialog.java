/*
 * Wraps a platform alert dialog whose window is replaced by one custom layout. The layout holds a
 * tip text, an extra tip text, an image, a message input, a content input, a countdown label and a
 * row of buttons. The one-argument constructor also finds a user row and a reply input. Each
 * constructor shows the dialog at once and caches the views in public fields, and the setters then
 * toggle visibility and fill those cached views. Buttons are appended to buttonLayout in call
 * order, each after the first preceded by a thin divider, except the countdown button, which adds
 * none. The message countdown stops on dismiss and the button countdown stops when the button is
 * detached.
 */
package com.galveza.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.appresource.util.AppResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AlertDialog {
    public Context context;
    /**
     * The underlying dialog; every constructor creates it and shows it before its window content
     * is read.
     */
    public android.app.AlertDialog ad;
    public TextView tv_tip;
    public EditText et_msg;
    public ImageView iv_image;
    public TextView tv_tip_extra;
    public EditText et_content;
    public LinearLayout buttonLayout;
    public TextView msgCountDownTimerTextView;

    /**
     * Assigned only by the one-argument constructor; the other constructors leave these five
     * fields null, which is why setUserInfo checks llUserInfo first.
     */
    public ImageView ivAvatar;
    public TextView tvMessage;
    public LinearLayout llUserInfo;
    public View lineUser;
    public EditText etReply;


    /**
     * Uses the CustomDialog style and, unlike the other two constructors, also looks up the user
     * row and reply views.
     */
    public AlertDialog(Context context) {
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context, R.style.CustomDialog).create();
        // A throwaway EditText as the builder view makes the alert treat its content as taking
        // text input, so the window is not flagged to keep the soft keyboard away from the inputs
        // in the custom layout.
        ad.setView(new EditText(context));
        ad.show();
        Window window = ad.getWindow();
        // show() runs first so the alert has built its own window content; setContentView then
        // replaces that content with the custom layout, and every view below is found in the
        // replaced window.
        window.setContentView(R.layout.qy_view_dialog_operate_tips);
        tv_tip = window.findViewById(R.id.tv_tip);
        et_msg = window.findViewById(R.id.et_msg);
        iv_image = window.findViewById(R.id.iv_image);
        tv_tip_extra = window.findViewById(R.id.tv_tip_extra);
        et_content = window.findViewById(R.id.et_content);
        buttonLayout = window.findViewById(R.id.buttonLayout);
        msgCountDownTimerTextView = window.findViewById(R.id.tv_msg_count_down_timer);

        ivAvatar = window.findViewById(R.id.iv_avatar);
        tvMessage = window.findViewById(R.id.tv_message);
        llUserInfo = window.findViewById(R.id.ll_msg);
        lineUser = window.findViewById(R.id.line_user);
        etReply = window.findViewById(R.id.et_reply);
    }

    /**
     * Uses the transparent style; when isFullScreen is true the dialog window also gets the
     * fullscreen flag.
     */
    public AlertDialog(Context context, boolean isFullScreen) {
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context, R.style.DialogTransparent).create();
        ad.setView(new EditText(context));
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.qy_view_dialog_operate_tips);
        if (isFullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        tv_tip = window.findViewById(R.id.tv_tip);
        et_msg = window.findViewById(R.id.et_msg);
        iv_image = window.findViewById(R.id.iv_image);
        tv_tip_extra = window.findViewById(R.id.tv_tip_extra);
        et_content = window.findViewById(R.id.et_content);
        buttonLayout = window.findViewById(R.id.buttonLayout);
        msgCountDownTimerTextView = window.findViewById(R.id.tv_msg_count_down_timer);
    }

    /**
     * Same layout with the transparent style, but the window type is set before show(), because a
     * window's type has to be chosen before the window is added to the window manager.
     */
    public AlertDialog(Context context, int windowType) {
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context, R.style.DialogTransparent).create();
        ad.setView(new EditText(context));
        ad.getWindow().setType(windowType);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.qy_view_dialog_operate_tips);
        tv_tip = window.findViewById(R.id.tv_tip);
        et_msg = window.findViewById(R.id.et_msg);
        iv_image = window.findViewById(R.id.iv_image);
        tv_tip_extra = window.findViewById(R.id.tv_tip_extra);
        et_content = window.findViewById(R.id.et_content);
        buttonLayout = window.findViewById(R.id.buttonLayout);
        msgCountDownTimerTextView = window.findViewById(R.id.tv_msg_count_down_timer);
    }

    public void dismiss() {
        ad.dismiss();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the message input's text trimmed; getContent and getReply return their text
     * untrimmed.
     */
    public String getMsg() {
        return et_msg.getText().toString().trim();
    }

    public String getContent() {
        return et_content.getText().toString();
    }

    public String getReply() {
        return etReply.getText().toString();
    }

    public boolean isShowing() {
        return ad.isShowing();
    }

    /**
     * Shows or hides the message input; GONE also frees the space it took in the layout.
     */
    public void isVisible(boolean isVisible) {
        if (isVisible) {
            et_msg.setVisibility(View.VISIBLE);
        } else {
            et_msg.setVisibility(View.GONE);
        }
    }

    public void setButtonVisible(boolean isVisible) {
        if (isVisible) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setCancelable(false) stops back press and outside touch from cancelling. The key listener
     * also consumes BACK events whose repeat count is 0 and returns false for every other key, so
     * those keys are handled normally.
     */
    public void setCannotCancel() {
        ad.setCancelable(false);
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Reveals the content input, which no other setter shows, and gives it focus before setting
     * the hint.
     */
    public void setContentHint(String hint) {
        et_content.setVisibility(View.VISIBLE);
        et_content.requestFocus();
        et_content.setHint(hint);
    }

    public void setHint(String hint) {
        et_msg.setHint(hint);
    }

    /**
     * A non-null image is loaded into iv_image by Glide and also reveals the message input; null
     * only hides the image and leaves the input as it was.
     */
    public void setImage(Uri image) {
        if (image != null) {
            iv_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(image).into(iv_image);
            et_msg.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any existing filters on the message input with a single length cap; text typed or
     * set beyond maxLength is cut off.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        et_msg.setFilters(filters);
    }

    /**
     * Takes a string resource id; the String overload below sets the text directly.
     */
    public void setMessage(int message) {
        tv_tip.setText(message);
    }

    public void setMessage(String message) {
        tv_tip.setText(message);
    }

    /**
     * Each setMessageExtra overload makes the extra tip visible before setting its text; the
     * CharSequence form keeps spans such as colored or bold runs.
     */
    public void setMessageExtra(String message) {
        tv_tip_extra.setVisibility(View.VISIBLE);
        tv_tip_extra.setText(message);
    }

    /**
     * textSize is in sp, the unit TextView.setTextSize(float) uses.
     */
    public void setMessageExtra(String message, float textSize) {
        tv_tip_extra.setVisibility(View.VISIBLE);
        tv_tip_extra.setTextSize(textSize);
        tv_tip_extra.setText(message);
    }

    public void setMessageExtra(CharSequence message) {
        tv_tip_extra.setVisibility(View.VISIBLE);
        tv_tip_extra.setText(message);
    }

    /**
     * endSecond is an absolute time in Unix seconds, not a duration: the remaining time is
     * endSecond in millis minus the current clock. If that moment has already passed, the value is
     * zero or negative and CountDownTimer calls onFinish at once, which dismisses the dialog.
     */
    public void setMessageExtraWithCountDownTimer(String message, long endSecond, float textSize) {
        tv_tip_extra.setVisibility(View.VISIBLE);
        tv_tip_extra.setTextSize(textSize);
        tv_tip_extra.setText(message);
        msgCountDownTimerTextView.setTextSize(textSize);
        msgCountDownTimerTextView.setVisibility(View.VISIBLE);
        long millisInFuture = TimeUnit.SECONDS.toMillis(endSecond) - System.currentTimeMillis();
        final CountDownTimer timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining whole seconds into hours, minutes and seconds. For example,
                // 3725000 ms gives 3725 s, so 3725/60/60 = 1, 3725/60%60 = 2 and 3725%60 = 5,
                // shown as 01:02:05. Hours are not capped, so they can exceed two digits.
                msgCountDownTimerTextView
                        .setText(String.format(
                                Locale.getDefault(),
                                "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) / 60 / 60,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) / 60 % 60,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                        ));
            }

            @Override
            public void onFinish() {
                cancel();
                // Reaching the end time dismisses the whole dialog, which in turn runs the dismiss
                // listener below.
                AlertDialog.this.dismiss();
            }
        };
        timer.start();
        // A Dialog holds one dismiss listener, so this replaces any set earlier; it stops the
        // timer when the dialog closes before the end time, so no more ticks write to the label.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    /**
     * Forward preview for an image: like setImage, but it always hides the message input.
     */
    public void setMessageForwardWithImage(Uri image) {
        if (image != null) {
            iv_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(image).into(iv_image);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        et_msg.setVisibility(View.GONE);
    }

    /**
     * Forward preview for text: both branches show the extra tip and hide the image and message
     * input, and an empty or null title shows the empty-forward resource string instead.
     */
    public void setMessageForwardWithText(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_tip_extra.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            et_msg.setVisibility(View.GONE);
            tv_tip_extra.setText(title);
        } else {
            tv_tip_extra.setVisibility(View.VISIBLE);
            tv_tip_extra.setText(AppResourceUtils.getResourceString(context, R.string.qy_view_forward_msg_empty));
            iv_image.setVisibility(View.GONE);
            et_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the new text, so typing continues after it.
     */
    public void setMsg(String msg) {
        et_msg.setText(msg);
        et_msg.setSelection(msg.length());
    }

    /**
     * Shortcut that uses the default level-1 text color.
     */
    public void setNegativeButton(String s, View.OnClickListener listener) {
        setNegativeButton(s, context.getResources().getColor(R.color.text_content_level1), listener);
    }

    /**
     * Shortcut that gives the confirm button the same default color.
     */
    public void setPositiveButton(String s, View.OnClickListener listener) {
        setPositiveButton(s, context.getResources().getColor(R.color.text_content_level1), listener);
    }

    public void setTipTextExtraGravity(int gravity) {
        tv_tip_extra.setGravity(gravity);
    }

    /**
     * Gravity.LEFT is mapped to CENTER_VERTICAL, which keeps the text vertically centered and
     * leaves it at the leading edge; every other value is applied unchanged.
     */
    public void setTipTextGravity(int gravity) {
        if (gravity == Gravity.LEFT) {
            gravity = Gravity.CENTER_VERTICAL;
        }
        tv_tip.setGravity(gravity);
    }

    /**
     * Does nothing when llUserInfo is null, as for dialogs built by either two-argument
     * constructor. Otherwise it shows the reply input, separator line and user row with the
     * username. The avatar is hidden when isUserInfoHidden is true or the URL is empty; otherwise
     * Glide loads it with 5-pixel rounded corners and a placeholder.
     */
    public void setUserInfo(boolean isUserInfoHidden, String username, String avatar) {
        if (llUserInfo != null) {
            etReply.setVisibility(View.VISIBLE);
            lineUser.setVisibility(View.VISIBLE);
            llUserInfo.setVisibility(View.VISIBLE);
            tvMessage.setText(username);
            if (isUserInfoHidden || TextUtils.isEmpty(avatar)) {
                ivAvatar.setVisibility(View.GONE);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(avatar)
                        .transform(new RoundedCorners(5))
                        .placeholder(R.drawable.user_circle)
                        .into(ivAvatar);
            }
        }
    }

    /**
     * Reopens the dialog after a dismiss; a call while it is already showing is skipped.
     */
    public void show() {
        if (ad != null && !ad.isShowing()) {
            ad.show();
        }
    }

    /**
     * These getters expose the cached views so callers can style them beyond what the setters
     * offer.
     */
    public TextView getMessageView() {
        return tv_tip;
    }

    public TextView getMessageExtraView() {
        return tv_tip_extra;
    }

    public EditText getContentView() {
        return et_content;
    }

    /**
     * Adds a button at the end of buttonLayout. When the row already has a child, a 1-pixel-wide
     * full-height divider in the line color goes in first, so two calls give button, divider,
     * button. Width 0 with weight 1 gives every button an equal share of the row, and
     * left-to-right order follows call order, not the button's role.
     */
    public void setNegativeButton(String s, int color, View.OnClickListener listener) {
        if (buttonLayout.getChildCount() > 0) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.line_level1));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            buttonLayout.addView(view);
        }

        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // 20 / 2 is integer division, giving 10 raw pixels, not dp, on the left side.
        layoutParams.setMargins(20 / 2, 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        button.setText(s);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setLayoutParams(layoutParams);
        button.setAllCaps(false);
        buttonLayout.addView(button);
    }

    /**
     * 设置确认按钮
     * @param s
     * @param color
     * @param listener
     */
    public void setPositiveButton(String s, int color, View.OnClickListener listener) {
        // Same construction as the negative form, with the 10-pixel margin on the right instead.
        if (buttonLayout.getChildCount() > 0) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.line_level1));
            view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttonLayout.addView(view);
        }

        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(0, 0, 20 / 2, 0);
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        button.setText(s);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setAllCaps(false);
        buttonLayout.addView(button);
    }

    /**
     * colorStr goes through Color.parseColor, which accepts forms such as #RRGGBB or #AARRGGBB and
     * throws IllegalArgumentException for text it cannot parse.
     */
    public void setPositiveButton(String s, String colorStr, View.OnClickListener listener) {
        if (buttonLayout.getChildCount() > 0) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.line_level1));
            view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttonLayout.addView(view);
        }

        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(0, 0, 20 / 2, 0);
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        button.setText(s);
        button.setTextColor(Color.parseColor(colorStr));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setAllCaps(false);
        buttonLayout.addView(button);
    }

    /**
     * Twin of the negative button above; only the source of the text color differs.
     */
    public void setNegativeButton(String s, String colorStr, View.OnClickListener listener) {
        if (buttonLayout.getChildCount() > 0) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.line_level1));
            view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttonLayout.addView(view);
        }

        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(20 / 2, 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        button.setText(s);
        button.setTextColor(Color.parseColor(colorStr));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setLayoutParams(layoutParams);
        button.setAllCaps(false);
        buttonLayout.addView(button);
    }

    /**
     * 设置带有倒计时的按钮
     *
     * @param text           text
     * @param textColorStr   textColorStr
     * @param millisInFuture millisInFuture
     * @param listener       listener
     */
    public void setNegativeButton(String text, String textColorStr, long millisInFuture, View.OnClickListener listener) {
        // Unlike the other button setters, this one adds no divider even when the row already has
        // buttons. The button starts disabled and grey, and its label shows whole seconds, e.g.
        // text OK with 5000 ms reads OK (5s).
        final Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(20 / 2, 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setBackground(null);
        button.setText(String.format(Locale.getDefault(), "%s (%ds)", text, millisInFuture / 1000));
        button.setEnabled(false);
        button.setTextColor(context.getResources().getColor(R.color.text_content_level4));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setLayoutParams(layoutParams);
        button.setAllCaps(false);
        buttonLayout.addView(button);
        // Ticks every 1000 ms; the click listener is already attached but cannot fire while the
        // button is disabled.
        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                // Adding 1 rounds the shown value up: a tick with 4999 ms left gives toSeconds 4,
                // shown as 5s, and the last tick under one second shows 1s rather than 0s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                button.setText(String.format(Locale.getDefault(), "%s (%ds)", text, seconds));
                button.setTextColor(context.getResources().getColor(R.color.text_content_level4));
            }

            @Override
            public void onFinish() {
                // At the end the button is enabled, its label drops the count and takes the color
                // parsed from textColorStr.
                button.setEnabled(true);
                button.setText(text);
                button.setTextColor(Color.parseColor(textColorStr));
                cancel();
            }
        };
        countDownTimer.start();
        // Cancels the timer when the button leaves the window, such as when the dialog is
        // dismissed, so ticks stop updating a detached view.
        button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimer.cancel();
            }
        });
    }
}
