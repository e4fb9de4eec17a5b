/*
 * Long-press handler for a WREditText: reads the text of its getReadTv view and, when it is not
 * empty, shows a dark rounded "copy" label in a focusable PopupWindow centred above the pressed
 * view. Tapping the label puts that text on the clipboard as plain text, shows a short toast and
 * closes the popup. A popup the editText still holds is dismissed first, and the new popup and its
 * anchor are stored back on the editText, so only the latest one is tracked.
 */
package com.altano.coreflow.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.R;

/**
 * Long press on a field's shown value: offers "copy" in a small popup above the value and copies
 * the value's text to the clipboard.
 */
public class RoleAdapter implements View.OnLongClickListener {

    public final WREditText editText;

    public RoleAdapter(WREditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        CharSequence text = editText.getReadTv().getText();
        // Returning false leaves an empty long press unconsumed.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Context context = v.getContext();
        TextView copy = new TextView(context);
        copy.setText(R.string.copy_text);
        copy.setTextColor(Color.WHITE);
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8 dp in pixels; the sides get twice that, the corners half.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        copy.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(padding / 2f);
        copy.setBackground(background);
        if (editText.popupWindow != null) {
            editText.popupWindow.dismiss();
        }
        // -2 is WRAP_CONTENT for width and height; focusable together with outside touch lets a
        // tap elsewhere close it.
        PopupWindow popup = new PopupWindow(copy, -2, -2, true);
        popup.setOutsideTouchable(true);
        copy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text captured at the long press, not whatever the field holds at tap
            // time.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text.toString()));
            ToastUtil.getInstance().showShortToast(context.getString(R.string.copy_success));
            popup.dismiss();
        });
        editText.anchorView = v;
        editText.popupWindow = popup;
        // Measured before showing because the offsets below need its size.
        copy.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: anchor 200×60 and label 80×40 give x offset 60 and y offset -100, putting the
        // label's bottom on the anchor's top, centred.
        popup.showAsDropDown(v, (v.getWidth() - copy.getMeasuredWidth()) / 2, -v.getHeight() - copy.getMeasuredHeight());
        return true;
    }
}
