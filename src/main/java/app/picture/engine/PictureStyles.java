package app.picture.engine;

import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * UI style of the picture selector and previewer the hybrid plugins open.
 */
public final class PictureStyles {

    private PictureStyles() {
    }

    /** PictureSelector's own default style. */
    public static PictureSelectorStyle buildStyle() {
        return new PictureSelectorStyle();
    }
}
