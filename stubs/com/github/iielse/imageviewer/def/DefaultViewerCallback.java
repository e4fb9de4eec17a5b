// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.def), which no
// registry serves: plays the video of the current page, pauses the videos of the other pages, and
// pauses the current one when the viewer closes.
package com.github.iielse.imageviewer.def;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.R;
import com.github.iielse.imageviewer.core.ViewerCallback;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView;

public class DefaultViewerCallback implements ViewerCallback {

    @Override
    public void onPageSelected(int position, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.itemView.getParent() instanceof ViewGroup) {
            ViewGroup pages = (ViewGroup) viewHolder.itemView.getParent();
            for (int i = 0; i < pages.getChildCount(); i++) {
                ExoVideoView other = findVideo(pages.getChildAt(i));
                if (other != null && pages.getChildAt(i) != viewHolder.itemView) {
                    other.pause();
                }
            }
        }
        ExoVideoView video = findVideo(viewHolder.itemView);
        if (video != null) {
            video.resume();
        }
    }

    @Override
    public void onRelease(RecyclerView.ViewHolder viewHolder) {
        ExoVideoView video = viewHolder == null ? null : findVideo(viewHolder.itemView);
        if (video != null) {
            video.pause();
        }
    }

    private static ExoVideoView findVideo(View page) {
        View view = page.findViewById(R.id.videoView);
        return view instanceof ExoVideoView ? (ExoVideoView) view : null;
    }
}
