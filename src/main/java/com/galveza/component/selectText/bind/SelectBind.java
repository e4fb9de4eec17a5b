/*
 * Marks a whole view as selected by drawing a translucent shade on its overlay; the selection
 * carries only the bound data, with no text range.
 */
package com.galveza.component.selectText.bind;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galveza.component.selectText.model.SelectDataInfo;

/** Selects a whole view (a message bubble): a long press shades it and shows its menu. */
public class SelectBind extends BaseSelectBind {
    private static final int SHADE = 0x33000000;

    private Drawable shade;

    public SelectBind(View view, Object data) {
        super(view, data);
    }

    @Override
    public SelectDataInfo startSelect(float x, float y) {
        return new SelectDataInfo(SelectDataInfo.TYPE_VIEW, data);
    }

    @Override
    public void showSelection(SelectDataInfo info) {
        // Clearing first keeps repeated showSelection calls from stacking shades.
        clearSelection();
        shade = new ColorDrawable(SHADE);
        // The bounds use the current size, so a view resized later keeps the old shade until
        // showSelection runs again.
        shade.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getOverlay().add(shade);
    }

    @Override
    public void clearSelection() {
        // Clearing the overlay removes every drawable on it, not only this shade.
        view.getOverlay().clear();
        shade = null;
    }
}
