// Part of the stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer),
// which no registry serves: the viewer's pages. Each Photo gets the page layout of its itemType();
// the app's customizer sees each new page and each bind, the app's loader fills it, and the photo
// is stored as the tag viewer_adapter_item_data on the page's content view.
package com.github.iielse.imageviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.R;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;

import java.util.ArrayList;
import java.util.List;

final class ImageViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_PHOTO = 1;
    static final int TYPE_SUBSAMPLING = 2;
    static final int TYPE_VIDEO = 3;

    private final Components components;
    private final ExoVideoView2.Listener videoDragListener;
    final List<Photo> items = new ArrayList<>();

    ImageViewerAdapter(Components components, ExoVideoView2.Listener videoDragListener) {
        this.components = components;
        this.videoDragListener = videoDragListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).itemType();
        return type == TYPE_PHOTO || type == TYPE_VIDEO ? type : TYPE_SUBSAMPLING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PHOTO ? R.layout.imageviewer_item_photo
                : viewType == TYPE_VIDEO ? R.layout.imageviewer_item_video : R.layout.imageviewer_item_subsampling;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == TYPE_VIDEO) {
            ((ExoVideoView2) view.findViewById(R.id.videoView)).addListener(videoDragListener);
        }
        if (components.vhCustomizer != null) {
            components.vhCustomizer.initialize(viewType, holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Photo item = items.get(position);
        int type = getItemViewType(position);
        View page = holder.itemView;
        if (type == TYPE_PHOTO) {
            ImageView photoView = page.findViewById(R.id.photoView);
            photoView.setTag(R.id.viewer_adapter_item_data, item);
            components.imageLoader.load(photoView, item, holder);
        } else if (type == TYPE_VIDEO) {
            ExoVideoView2 videoView = page.findViewById(R.id.videoView);
            videoView.setTag(R.id.viewer_adapter_item_data, item);
            page.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
            components.imageLoader.load(videoView, item, holder);
        } else {
            SubsamplingScaleImageView2 subsamplingView = page.findViewById(R.id.subsamplingView);
            subsamplingView.setTag(R.id.viewer_adapter_item_data, item);
            // Until the loader has the full image, only the preview in imageView shows.
            subsamplingView.recycle();
            subsamplingView.setAlpha(0f);
            ImageView preview = page.findViewById(R.id.imageView);
            preview.setVisibility(View.VISIBLE);
            preview.setAlpha(1f);
            page.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
            page.findViewById(R.id.error_msg).setVisibility(View.GONE);
            components.imageLoader.load(subsamplingView, item, holder);
        }
        if (components.vhCustomizer != null) {
            components.vhCustomizer.bind(type, item, holder);
        }
    }
}
