/*
 * Opens the full-screen viewer for a list of pictures. Each PictureEntity becomes an ImageItem
 * with its thumbnail and original. The viewer builder then gets PhotoImageLoader for loading,
 * PhotoItemInitializer for page setup and a default callback, and is shown from the origin view.
 */
package com.galveza.work_world.photogallery;

import android.annotation.SuppressLint;
import android.view.View;

import com.github.iielse.imageviewer.def.DefaultViewerCallback;
import com.galveza.db.entity.PictureEntity;

import java.util.ArrayList;
import java.util.List;

import com.github.iielse.imageviewer.ImageViewContainer;
import com.github.iielse.imageviewer.ImageViewerBuilder;
import com.github.iielse.imageviewer.core.SimpleDataProvider;
import com.github.iielse.imageviewer.model.ImageItem;

public class PhotoViewerLauncher {
    @SuppressLint("CheckResult")
    public static void openViewer(View origin, List entities, int index) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            Object pictureEntity = entities.get(i);
            // Entries of other types are skipped, but the id passed to ImageItem is still i, the
            // position in entities.
            if (pictureEntity instanceof PictureEntity) {
                images.add(new ImageItem(i, ((PictureEntity) pictureEntity).getThumbnail(), ((PictureEntity) pictureEntity).getOriginal()));
            }
        }

        // index selects from the filtered images list, not from entities, and must fall within it,
        // or get throws IndexOutOfBoundsException.
        SimpleDataProvider imageListProvider = new SimpleDataProvider(images.get(index), images);
        PhotoImageLoader photoImageLoader = new PhotoImageLoader();
        ImageViewContainer imageViewContainer = new ImageViewContainer(origin);

        ImageViewerBuilder builder = new ImageViewerBuilder(origin.getContext(), photoImageLoader, imageListProvider, imageViewContainer);
        builder.setVHCustomizer(new PhotoItemInitializer());
        builder.setViewerCallback(new DefaultViewerCallback());
        builder.show();
    }
}
