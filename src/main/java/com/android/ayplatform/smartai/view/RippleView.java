/*
 * Draws expanding, fading circles over a solid background. The ripples list holds each circle's
 * radius, newest first; every onDraw draws them, grows each by one pixel, drops those that reach
 * maxRadius and, while running is true, adds a new circle when the newest one passes a third of
 * the range. The view schedules its own redraw until the list is empty.
 */
package com.android.ayplatform.smartai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.ayplatform.smartai.ColorIds;
import com.altano.base.utils.ScreenUtils;

import java.util.ArrayList;

public class RippleView extends View {
    public final ArrayList<Float> ripples = new ArrayList<>();
    /**
     * Only controls whether new ripples are spawned; existing ones keep expanding to maxRadius
     * when this is false.
     */
    public boolean running = false;
    public float minRadius = 0f;
    public float maxRadius = 0f;

    public RippleView(Context context) {
        super(context);
        initSizes(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }

    public final void initSizes(Context context) {
        minRadius = ScreenUtils.dp2px(context, 18f);
        maxRadius = ScreenUtils.dp2px(context, 60f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            canvas.drawColor(getResources().getColor(ColorIds.ripple_background));
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF3765FF);
        paint.setStyle(Paint.Style.FILL);

        ArrayList<Float> newRipple = new ArrayList<>();
        for (float ripple : ripples) {
            if (ripple < maxRadius) {
                // Alpha falls linearly from opaque at minRadius to transparent at maxRadius; e.g.
                // with min 54 and max 180, radius 117 gives 0.5 and alpha 127.
                float alpha = (ripple - minRadius) / (maxRadius - minRadius);
                paint.setAlpha((int) (255 - 255 * alpha));
                if (canvas != null) {
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2 + ScreenUtils.dp2px(getContext(), 9f), ripple, paint);
                }
                newRipple.add(ripple + 1);
            }
        }
        if (newRipple.size() != 0) {
            float spawnRadius = minRadius + (maxRadius - minRadius) / 3;
            // Radii start at minRadius and grow by exactly 1, so the spawn test holds on a single
            // frame; e.g. min 54 and max 180 give a spawn radius of 96, reached on one frame only.
            if (ripples.get(0) <= spawnRadius && ripples.get(0) + 1 > spawnRadius && running) {
                newRipple.add(0, minRadius);
            }
            ripples.clear();
            ripples.addAll(newRipple);
            // The next frame is posted after 10 ms; once no ripple remains, nothing is posted and
            // the animation stops.
            postDelayed(this::invalidate, 10);
        }
    }
}
