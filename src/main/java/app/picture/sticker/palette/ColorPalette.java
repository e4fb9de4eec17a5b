package app.picture.sticker.palette;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The brush and text colours of the picture editor, in the order of the colour panels.
 */
public final class ColorPalette {

    public static final ColorPalette instance = new ColorPalette();

    private final List<Integer> colors = Collections.unmodifiableList(Arrays.asList(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#F5222D"),
            Color.parseColor("#FAAD14"),
            Color.parseColor("#52C41A"),
            Color.parseColor("#1890FF"),
            Color.parseColor("#722ED1")));

    private ColorPalette() {
    }

    public List<Integer> getColors() {
        return colors;
    }
}
