package com.galveza.work_world.photogallery;

import android.annotation.SuppressLint;
import android.view.View;

import com.github.iielse.imageviewer.def.DefaultViewerCallback;
import com.galveza.db.entity.PictureEntity;

import java.util.ArrayList;
import java.util.List;

import n.m.a.a.j_2;
import n.m.a.a.m_2;
import n.m.a.a.t.h_2;
import n.m.a.a.u.b;

public class PhotoViewerLauncher {
    @SuppressLint("CheckResult")
    public static void openViewer(View origin, List entities, int index) {
        ArrayList<b> images = new ArrayList<>();
        // Each image keeps its position i in entities. Entries that are not PictureEntity are
        // skipped, so index must also be valid in the filtered list.
        for (int i = 0; i < entities.size(); i++) {
            Object pictureEntity = entities.get(i);
            if (pictureEntity instanceof PictureEntity) {
                images.add(new b(i, ((PictureEntity) pictureEntity).getThumbnail(), ((PictureEntity) pictureEntity).getOriginal()));
            }
        }

        // An index outside the filtered list throws before any viewer is built.
        h_2 imageListProvider = new h_2(images.get(index), images);
        PhotoImageLoader photoImageLoader = new PhotoImageLoader();
        j_2 imageViewContainer = new j_2(origin);

        m_2 builder = new m_2(origin.getContext(), photoImageLoader, imageListProvider, imageViewContainer);
        builder.a(new PhotoItemInitializer());
        builder.b(new DefaultViewerCallback());
        builder.c();
    }
}
