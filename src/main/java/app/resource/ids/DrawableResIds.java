/*
 * Keeps a single Android resource id as a fixed public integer constant.
 */
package app.resource.ids;

public final class DrawableResIds {
    public static final int resId = 2131165834;
}
