/*
 * Inflates a row that shows an app's icon and name and fills it from an AiAppItem. Each
 * constructor calls initViews, so the child views exist before bind runs; bind takes the icon's
 * background color from the item or, when the item has none, from a fixed palette by position.
 */
package com.android.ayplatform.smartai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.ayplatform.smartai.data.AiAppItem;
import com.android.ayplatform.smartai.IdRes;
import com.android.ayplatform.smartai.LayoutIds;
import com.galveza.fontlib.DynamicIconTextView;

public class ItemAppView extends LinearLayout {
    /**
     * Palette used for items without their own icon color, indexed by order modulo its six
     * entries.
     */
    public final String[] ICON_COLORS = new String[]{ "#6b74dd", "#e95751", "#fb7a4e", "#0cd599", "#cfb102", "#ff8008" };

    public DynamicIconTextView iconView;
    public TextView nameView;

    public ItemAppView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemAppView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.item_ai_app_view, this);
        iconView = findViewById(IdRes.icon);
        nameView = findViewById(IdRes.name);
    }

    /**
     * A null item returns early and leaves the previous content in place.
     */
    public void bind(AiAppItem aiAppItem, int order) {
        if (aiAppItem == null) {
            return;
        }

        String color;
        if (!TextUtils.isEmpty(aiAppItem.getIconColor())) {
            color = aiAppItem.getIconColor();
        } else {
            // The position wraps around the palette, e.g. order 7 gives 7 % 6 = 1, the second
            // color; order must not be negative, since Java's % would give a negative index.
            color = ICON_COLORS[order % ICON_COLORS.length];
        }

        // The icon is drawn at size 26 on the chosen background color.
        iconView.setIconWithBackgroundColor(aiAppItem.getAppIcon(), 26.0F, color);
        nameView.setText(aiAppItem.getAppName());
        setOnClickListener(v -> {
        });
    }
}
