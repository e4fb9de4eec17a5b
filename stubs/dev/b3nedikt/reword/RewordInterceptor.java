// Stand-in for dev.b3nedikt.reword's RewordInterceptor (no registry serves reword; viewpump, which
// calls it, is served): after ViewPump inflates a TextView, sets its text and hint again from the
// string resources named in the layout, read through the view's context, so that strings served
// by Restring replace the ones inflated from the APK.
package dev.b3nedikt.reword;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dev.b3nedikt.viewpump.InflateResult;
import dev.b3nedikt.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {
    public static final RewordInterceptor INSTANCE = new RewordInterceptor();

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private RewordInterceptor() {
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.getView();
        AttributeSet attrs = result.getAttrs();
        if (view instanceof TextView && attrs != null) {
            TextView textView = (TextView) view;
            CharSequence text = stringOf(textView, attrs.getAttributeResourceValue(ANDROID_NS, "text", 0));
            if (text != null) {
                textView.setText(text);
            }
            CharSequence hint = stringOf(textView, attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0));
            if (hint != null) {
                textView.setHint(hint);
            }
        }
        return result;
    }

    /** The string resource id reads as through the view's context; null when id is no string. */
    private static CharSequence stringOf(View view, int id) {
        if (id == 0) {
            return null;
        }
        Resources resources = view.getContext().getResources();
        try {
            return "string".equals(resources.getResourceTypeName(id)) ? resources.getText(id) : null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
