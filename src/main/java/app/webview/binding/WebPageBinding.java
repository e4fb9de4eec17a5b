/*
 * A ViewBinding that holds typed references to a web page's views: the FrameLayout root, an
 * AYWebLayout, a LinearLayout and a Button. getRoot returns the FrameLayout. Nothing here looks up
 * views, so the caller must supply each one.
 */
package app.webview.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.webview.ay.AYWebLayout;

public final class WebPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final AYWebLayout webLayout;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * The parameter order is root, web layout, content layout, then button, which differs from the
     * field order. Each parameter is stored in the field of matching type.
     */
    public WebPageBinding(
        @NonNull FrameLayout rootView,
        @NonNull AYWebLayout lego,
        @NonNull LinearLayout title,
        @NonNull Button add
    ) {
        this.rootLayout = rootView;
        this.actionButton = add;
        this.webLayout = lego;
        this.contentLayout = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootLayout;
    }

}
