package com.galveza.sdk.zendafen.media.picture.editor.util;

/**
 * A 2D vector, used for the angle between two touch points when rotating a sticker.
 */
public final class Vector2D {
    public static final Companion Companion = new Companion();

    public float x;
    public float y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vector2D other) {
        set(other.x, other.y);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Signed angle in degrees that turns {@code from} onto {@code to}, within (-180, 180].
         */
        public float getAngle(Vector2D from, Vector2D to) {
            double angle = Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
            while (angle > 180) {
                angle -= 360;
            }
            while (angle <= -180) {
                angle += 360;
            }
            return (float) angle;
        }
    }
}
