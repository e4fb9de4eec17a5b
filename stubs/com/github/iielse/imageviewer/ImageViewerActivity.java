// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer), which no
// registry serves: the full-screen viewer opened by ImageViewerBuilder. It pages horizontally
// through the DataProvider's photos (asking it for more at either end), opens at the chosen photo,
// reports page changes to the ViewerCallback, and closes when a page asks through
// ImageViewerViewModel.onItemClicked() or a video is dragged away.
package com.github.iielse.imageviewer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.altano.R;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;

import java.util.List;

import kotlin.Unit;

public class ImageViewerActivity extends AppCompatActivity {

    private Components components;
    private ImageViewerAdapter adapter;
    private ViewPager2 pager;
    private boolean showWaterMark;
    private boolean loadingBefore;
    private boolean loadingAfter;
    private int shownPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        components = Components.take();
        if (components == null) {
            // Re-created after the process died: the builder's objects are gone.
            finish();
            return;
        }
        showWaterMark = components.showWaterMark;
        setContentView(R.layout.imageviewer_activity);
        pager = findViewById(R.id.imageviewer_pager);
        adapter = new ImageViewerAdapter(components, new ExoVideoView2.Listener() {
            @Override
            public void onDrag(ExoVideoView2 view, float translateY) {
            }

            @Override
            public void onRestore(ExoVideoView2 view, float translateY) {
            }

            @Override
            public void onRelease(ExoVideoView2 view) {
                close();
            }
        });
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        new ViewModelProvider(this).get(ImageViewerViewModel.class).getDismissEvent().observe(this, dismiss -> close());

        List<Photo> initial = components.dataProvider.loadInitial();
        if (initial != null) {
            adapter.items.addAll(initial);
        }
        adapter.notifyDataSetChanged();
        int start = 0;
        for (int i = 0; components.initialKey != null && i < adapter.items.size(); i++) {
            if (adapter.items.get(i).id() == components.initialKey) {
                start = i;
                break;
            }
        }
        pager.setCurrentItem(start, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        final int first = start;
        pager.post(() -> onPageShown(first));
    }

    /** Whether the page opening this viewer asked for the watermark. */
    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    private RecyclerView.ViewHolder holderAt(int position) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(position);
    }

    private void onPageShown(int position) {
        if (position < 0 || position >= adapter.items.size() || position == shownPosition) {
            return;
        }
        shownPosition = position;
        if (components.viewerCallback != null) {
            components.viewerCallback.onPageSelected(position, holderAt(position));
        }
        if (position == 0 && !loadingBefore) {
            loadingBefore = true;
            components.dataProvider.loadBefore(adapter.items.get(0).id(), list -> {
                loadingBefore = false;
                if (!isFinishing() && list != null && !list.isEmpty()) {
                    int current = pager.getCurrentItem();
                    adapter.items.addAll(0, list);
                    adapter.notifyItemRangeInserted(0, list.size());
                    shownPosition = current + list.size();
                    pager.setCurrentItem(shownPosition, false);
                }
                return Unit.INSTANCE;
            });
        }
        if (position == adapter.items.size() - 1 && !loadingAfter) {
            loadingAfter = true;
            components.dataProvider.loadAfter(adapter.items.get(position).id(), list -> {
                loadingAfter = false;
                if (!isFinishing() && list != null && !list.isEmpty()) {
                    int from = adapter.items.size();
                    adapter.items.addAll(list);
                    adapter.notifyItemRangeInserted(from, list.size());
                }
                return Unit.INSTANCE;
            });
        }
    }

    private void close() {
        if (isFinishing()) {
            return;
        }
        if (components.viewerCallback != null) {
            components.viewerCallback.onRelease(holderAt(pager.getCurrentItem()));
        }
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
