/*
 * Opens the image viewer for a mixed list: PictureEntity entries become ImageItems built from
 * thumbnail and original, existing ImageItems pass through, and elements of any other type are
 * skipped. The element at currentIndex becomes the first image shown. Both overloads share this
 * conversion, the FileImageLoader, the ViewerItemListener and the default callback; they differ
 * only in the fourth builder argument, an ImageViewContainer wrapping the given view or a
 * NullImageProvider when only a context is available.
 */
package com.galveza.fileimage.api;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.iielse.imageviewer.def.DefaultViewerCallback;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.fileimage.viewer.FileImageLoader;
import com.galveza.fileimage.viewer.NullImageProvider;
import com.galveza.fileimage.viewer.ViewerItemListener;

import java.util.ArrayList;
import java.util.List;

import com.github.iielse.imageviewer.ImageViewContainer;
import com.github.iielse.imageviewer.ImageViewerBuilder;
import com.github.iielse.imageviewer.core.SimpleDataProvider;
import com.github.iielse.imageviewer.model.ImageItem;

@Route(path = "/fileImagePath/api/imageViewer")
public class ImageViewerServiceImpl implements ImageViewerService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void showPicViewer(View view, List mediaList, int currentIndex, boolean showLongClickDialog) {
        // 创建参数
        List<ImageItem> list = new ArrayList<>();
        // Stays null when currentIndex is out of range or points at a skipped element.
        ImageItem info = null;
        for (int i = 0; i < mediaList.size(); i++) {
            Object media = mediaList.get(i);
            if (media instanceof PictureEntity) {
                PictureEntity pic = (PictureEntity) media;
                // The item id is the index in mediaList, so skipped elements leave gaps; for
                // example a list of picture, string, picture yields ids 0 and 2.
                ImageItem item = new ImageItem(i, pic.getThumbnail(), pic.getOriginal());
                list.add(item);
                // currentIndex counts positions in mediaList, not in the filtered list.
                if (currentIndex == i) {
                    info = item;
                }
            } else if (media instanceof ImageItem) {
                ImageItem item = (ImageItem) media;
                list.add(item);
                if (currentIndex == i) {
                    info = item;
                }
            }
        }
        FileImageLoader imageLoader = new FileImageLoader();
        // The view is wrapped and passed as the fourth builder argument, and its context creates
        // the builder.
        ImageViewContainer imageContainer = new ImageViewContainer(view);
        SimpleDataProvider imageListProvider = new SimpleDataProvider(info, list);
        ImageViewerBuilder builder =
                new ImageViewerBuilder(view.getContext(), imageLoader, imageListProvider, imageContainer);
        // The flag is handed to ViewerItemListener, which governs the long-click dialog for each
        // page.
        builder.setVHCustomizer(new ViewerItemListener(showLongClickDialog));
        builder.setViewerCallback(new DefaultViewerCallback());
        builder.show();

    }

    @Override
    public void showPicViewer(Context context, List mediaList, int currentIndex, boolean showLongClickDialog) {
        // 创建参数
        List<ImageItem> list = new ArrayList<>();
        // Same rules as the view overload: null when currentIndex is out of range or names a
        // skipped element.
        ImageItem info = null;
        for (int i = 0; i < mediaList.size(); i++) {
            Object media = mediaList.get(i);
            if (media instanceof PictureEntity) {
                PictureEntity pic = (PictureEntity) media;
                ImageItem item = new ImageItem(i, pic.getThumbnail(), pic.getOriginal());
                list.add(item);
                if (currentIndex == i) {
                    info = item;
                }
            } else if (media instanceof ImageItem) {
                ImageItem item = (ImageItem) media;
                list.add(item);
                if (currentIndex == i) {
                    info = item;
                }
            }
        }
        SimpleDataProvider imageListProvider = new SimpleDataProvider(info, list);
        FileImageLoader imageLoader = new FileImageLoader();
        // No view is available here, so a NullImageProvider takes the fourth argument.
        ImageViewerBuilder builder = new ImageViewerBuilder(context, imageLoader, imageListProvider, new NullImageProvider());
        builder.setVHCustomizer(new ViewerItemListener(showLongClickDialog));
        builder.setViewerCallback(new DefaultViewerCallback());
        builder.show();
    }
}
