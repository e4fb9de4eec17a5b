/*
 * Phone number field that keeps an optional delete view in step with its text and returns the
 * number with spaces and dashes stripped. A text watcher added by every constructor updates the
 * delete view after each edit. Tapping that view sets empty text, which in turn hides it.
 */
package com.galveza.component_login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Phone number input. The delete view set on it shows only while there is text and clears the
 * input when tapped; getPhone gives the digits without spaces.
 */
public class PhoneEditText extends AppCompatEditText {

    private View deleteView;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteView();
            }
        });
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
        if (deleteView != null) {
            // Clearing the text fires the watcher, which then hides this view.
            deleteView.setOnClickListener(v -> setText(""));
        }
        // Syncs visibility with any text already present, such as text from the layout.
        updateDeleteView();
    }

    private void updateDeleteView() {
        if (deleteView != null) {
            deleteView.setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /** The number typed, spaces and dashes removed. */
    public String getPhone() {
        // For example "138 0013-8000" becomes "13800138000"; other characters such as brackets or
        // a plus sign are kept.
        return getText() == null ? "" : getText().toString().replaceAll("[\\s-]", "");
    }
}
