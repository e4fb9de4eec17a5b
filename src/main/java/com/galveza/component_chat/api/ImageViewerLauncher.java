/*
 * Opens a full-screen image viewer over chat media, paged either from a chat message or from a
 * given list of photos. Each call builds a fresh ImageViewerBuilder from a ChatImageLoader, a data
 * provider and an ImageViewContainer wrapping the given view. It then attaches a
 * MediaViewerItemBinder to bind each page.
 */
package com.galveza.component_chat.api;

import android.annotation.SuppressLint;
import android.view.View;

import com.github.iielse.imageviewer.def.DefaultViewerCallback;
import com.galveza.component_chat.history.MediaPagingSource;
import com.galveza.component_chat.imageviewer.ChatImageLoader;
import com.galveza.component_chat.imageviewer.MediaViewerItemBinder;
import com.galveza.utils.WaterMarkManager;

import com.github.iielse.imageviewer.ImageViewerBuilder;
import com.github.iielse.imageviewer.ImageViewContainer;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.core.SimpleDataProvider;
import io.rong.imlib.model.Message;

import java.util.List;

public class ImageViewerLauncher {
    /**
     * viewPage is passed to MediaPagingSource and isSingle to MediaViewerItemBinder unchanged. The
     * watermark is shown only when WaterMarkManager enables it and this chat module passes its
     * white-range check.
     */
    @SuppressLint("CheckResult")
    public static void showMessageImages(View view, Message message, boolean viewPage, boolean isSingle) {
        ChatImageLoader loader = new ChatImageLoader();
        MediaPagingSource provider = new MediaPagingSource(message, viewPage);
        ImageViewContainer container = new ImageViewContainer(view);
        ImageViewerBuilder builder = new ImageViewerBuilder(view.getContext(), loader, provider, container);
        builder.setVHCustomizer(new MediaViewerItemBinder(isSingle));
        builder.setViewerCallback(new DefaultViewerCallback());

        boolean enable = WaterMarkManager.getInstance().getEnableWaterMark() && WaterMarkManager.getInstance().checkWaterMarkWhiteRange("com.galveza.component_chat");
        builder.showWithWaterMark(enable);
    }

    /**
     * Defaults viewPage to true and isSingle to false.
     */
    public static void showMessageImages(View view, Message message) {
        showMessageImages(view, message, true, false);
    }

    /**
     * Shows list starting at item, with the binder in single mode. Unlike showMessageImages, it
     * sets no viewer callback and calls show() rather than the watermark variant.
     */
    @SuppressLint("CheckResult")
    public static void showImageList(View view, Photo item, List<Photo> list) {
        ChatImageLoader loader = new ChatImageLoader();
        SimpleDataProvider provider = new SimpleDataProvider(item, list);
        ImageViewContainer container = new ImageViewContainer(view);
        ImageViewerBuilder imageItemImageViewerBuilder = new ImageViewerBuilder(view.getContext(), loader, provider, container);
        imageItemImageViewerBuilder.setVHCustomizer(new MediaViewerItemBinder(true));
        imageItemImageViewerBuilder.show();
    }
}
