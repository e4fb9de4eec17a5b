package com.altano.coreflow.view.signature.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The states of a signature pad, one snapshot per stroke (the first is the blank pad), and the
 * state now shown (index). Undo moves index back; update drops the states after it, so the next
 * stroke continues from the state shown.
 */
public class SignatureHistory {

    public final List<Bitmap> bitmaps = new ArrayList<>();
    public int index = -1;
    /** Set while index points before the newest state. */
    public boolean changed;

    public void add(Bitmap snapshot) {
        update();
        bitmaps.add(snapshot);
        index = bitmaps.size() - 1;
    }

    public boolean isFirstStep() {
        return index <= 0;
    }

    public void update() {
        for (int i = bitmaps.size() - 1; i > index; i--) {
            Bitmap dropped = bitmaps.remove(i);
            if (dropped != null && !dropped.isRecycled()) {
                dropped.recycle();
            }
        }
        changed = false;
    }

    public void clear() {
        index = -1;
        update();
    }
}
