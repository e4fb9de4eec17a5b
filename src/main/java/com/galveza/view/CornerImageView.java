/*
 * Clips the image to a rounded rectangle by giving the view an outline provider and turning on
 * outline clipping. The radius is worked out once, in the constructor, from the display density.
 */
package com.galveza.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image (avatar, photo preview) clipped to rounded corners of 4dp.
 */
public class CornerImageView extends AppCompatImageView {

    private static final float CORNER_DP = 4f;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 4dp radius to pixels: at a density of 3 it is 12px. The anonymous provider
        // below captures this value.
        final float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's current width and height, so it follows every
                // layout. Without setClipToOutline the outline would only shape shadows, not the
                // drawn image.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
