// Stand-in for RongCloud's sticker plugin io.rong.sticker.widget.StickerGridView (not served by any
// registry): a grid of stickers that takes the full height of its rows (it sits in a scrolling page).
package io.rong.sticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StickerGridView extends GridView {
    public StickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
