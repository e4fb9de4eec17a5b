/*
 * Thin wrappers that resolve colors and drawables, either by resource id through ContextCompat or
 * by name through Resources.getIdentifier in the app's own package. Each one rejects a null
 * context first.
 */
package app.hybrid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata
public final class ResourceUtils {
    public static final ResourceUtils INSTANCE = new ResourceUtils();

    public final int getColor(Context context, @ColorRes int colorRes) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns the resolved color as an ARGB int, not the resource id.
        return ContextCompat.getColor(context, colorRes);
    }

    @SuppressLint("DiscouragedApi")
    public final int getColorId(Context context, String idName) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Looks up a color resource by its name, e.g. "primary" resolves R.color.primary; an
        // unknown name yields 0 instead of an exception.
        return context.getResources().getIdentifier(idName, "color", context.getPackageName());
    }

    public final Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ContextCompat.getDrawable(context, drawableRes);
    }

    @SuppressLint("DiscouragedApi")
    public final int getDrawableId(Context context, String idName) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The same name lookup for drawables; callers should treat a 0 result as not found before
        // passing it to getDrawable.
        return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
    }
}
