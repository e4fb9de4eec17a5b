// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer), which no
// registry serves: collects what a viewer needs and opens ImageViewerActivity with it, growing out
// of the Transformer's view when there is one.
package com.github.iielse.imageviewer;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.github.iielse.imageviewer.core.DataProvider;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.core.SimpleDataProvider;
import com.github.iielse.imageviewer.core.Transformer;
import com.github.iielse.imageviewer.core.VHCustomizer;
import com.github.iielse.imageviewer.core.ViewerCallback;

public class ImageViewerBuilder {

    private final Context context;
    private final ImageLoader imageLoader;
    private final DataProvider dataProvider;
    private final Transformer transformer;
    private VHCustomizer vhCustomizer;
    private ViewerCallback viewerCallback;

    public ImageViewerBuilder(Context context, ImageLoader imageLoader, DataProvider dataProvider, Transformer transformer) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.dataProvider = dataProvider;
        this.transformer = transformer;
    }

    public ImageViewerBuilder setVHCustomizer(VHCustomizer vhCustomizer) {
        this.vhCustomizer = vhCustomizer;
        return this;
    }

    public ImageViewerBuilder setViewerCallback(ViewerCallback viewerCallback) {
        this.viewerCallback = viewerCallback;
        return this;
    }

    public void show() {
        showWithWaterMark(false);
    }

    /** Opens the viewer; showWaterMark is what ImageViewerActivity.isShowWaterMark() reports. */
    public void showWithWaterMark(boolean showWaterMark) {
        Photo initial = dataProvider instanceof SimpleDataProvider ? ((SimpleDataProvider) dataProvider).getInitial() : null;
        Components.set(new Components(imageLoader, dataProvider, vhCustomizer, viewerCallback,
                initial == null ? null : initial.id(), showWaterMark));
        Intent intent = new Intent(context, ImageViewerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ImageView origin = transformer == null ? null : transformer.getView(initial == null ? 0 : initial.id());
        if (origin != null && origin.getWidth() > 0) {
            context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(origin, 0, 0, origin.getWidth(), origin.getHeight()).toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
