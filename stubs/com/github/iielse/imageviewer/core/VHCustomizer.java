// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core.VHCustomizer),
// which no registry serves: app hooks on the viewer's pages; initialize once per created page view
// (type = Photo.itemType()), bind each time a photo is shown in it.
package com.github.iielse.imageviewer.core;

import androidx.recyclerview.widget.RecyclerView;

public interface VHCustomizer {

    void initialize(int type, RecyclerView.ViewHolder viewHolder);

    void bind(int type, Photo data, RecyclerView.ViewHolder viewHolder);
}
