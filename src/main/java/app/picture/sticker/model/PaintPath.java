package app.picture.sticker.model;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke: a copy of its path and of the paint in force when it ended, so later
 * changes to the live path and paint do not alter it.
 */
public final class PaintPath {
    private final Path path;
    private final Paint paint;

    public PaintPath(Path path, Paint paint) {
        this.path = new Path(path);
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
