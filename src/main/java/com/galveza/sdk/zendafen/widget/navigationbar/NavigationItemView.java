/*
 * One navigation-bar item made of an optional icon and an optional label, filled from
 * NavigationBarIcon and NavigationBarText models. setIcon prefers a Base64 image over a drawable
 * and hides the icon when neither is given. setText hides the label when its text is empty.
 * Colours and text size are applied only when the model supplies them, so values from an earlier
 * call otherwise stay in place. Decoding and tinting errors are printed and swallowed rather than
 * thrown.
 */
package com.galveza.sdk.zendafen.widget.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.galveza.sdk.zendafen.model.NavigationBarIcon;
import com.galveza.sdk.zendafen.model.NavigationBarText;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class NavigationItemView extends FrameLayout {

    public View contentView;
    public ImageView iconView;
    public TextView textView;

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so contentView is this view itself and
        // the two lookups search the inflated children.
        contentView = inflater.inflate(LayoutRes.item_navigation_bar_layout, this, true);
        iconView = contentView.findViewById(IdRes.item_navigation_bar_icon);
        textView = contentView.findViewById(IdRes.item_navigation_bar_text);
    }

    public final ImageView getIconView() {
        return iconView;
    }

    public final TextView getTextView() {
        return textView;
    }

    public final void setIcon(NavigationBarIcon icon) {
        // A null model hides the icon but leaves the previous image and tint on the hidden view.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        }

        if (icon == null) {
            return;
        }

        // A non-empty Base64 string wins even when a drawable is also set.
        if (!TextUtils.isEmpty(icon.getImageBase64())) {
            try {
                byte[] decodedString = Base64.decode(icon.getImageBase64(), Base64.DEFAULT);
                // Base64.decode throws on malformed input, which the catch below absorbs before
                // the icon's visibility changes. decodeByteArray returns null for bytes that are
                // not an image, leaving a visible view with no bitmap.
                Bitmap decodedByte  = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                iconView.setVisibility(View.VISIBLE);
                setIconColor(icon.getColor());
                iconView.setImageBitmap(decodedByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (icon.getImageDrawable() != null) {
            try {
                iconView.setVisibility(View.VISIBLE);
                setIconColor(icon.getColor());
                iconView.setImageDrawable(icon.getImageDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Tinting recolours the whole image with the given ARGB value; a null colour keeps whatever
     * tint the view already has.
     */
    public final void setIconColor(@ColorInt Integer color) {
        if (color == null) {
            return;
        }

        try {
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            iconView.setImageTintList(colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setText(NavigationBarText text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        }

        if (text == null) {
            return;
        }

        // Null or empty text hides the label and leaves its colour and size untouched.
        if (TextUtils.isEmpty(text.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            Number color = text.getColor();
            if (color != null) {
                // intValue keeps the low 32 bits, so a colour passed as a Long such as 0xFF4680FF
                // still gives the same ARGB int.
                setTextColor(color.intValue());
            }

            Number textSize = text.getTextSize();
            if (textSize != null) {
                float toSize = textSize.floatValue();
                // TextView.setTextSize(float) reads the value in scaled pixels, so 16 means 16sp.
                textView.setTextSize(toSize);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(text.getText());
        }
    }

    /**
     * Null leaves the current text colour as it is.
     */
    public final void setTextColor(@ColorInt Integer color) {
        if (color == null) {
            return;
        }

        try {
            textView.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
