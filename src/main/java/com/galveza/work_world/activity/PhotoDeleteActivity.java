/*
 * Shows the picked paths in a horizontal RecyclerView that a PagerSnapHelper snaps one page at a
 * time. A position counter is refreshed after each scroll settles and after each removal. The
 * adapter shares the paths list, so a delete removes from the list and then notifies the adapter;
 * deleting the last path closes the page. finish is overridden, so every call to it returns the
 * current list.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.PhotoPreviewAdapter;

import java.util.ArrayList;

/**
 * Full-screen preview of the pictures picked for a post ("piclist", starting at "id"), one page
 * each, with a delete button. A tap on a picture shows or hides the top bar. On leaving, the
 * remaining paths go back under "data" with RESULT_OK.
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_PHOTO_DELETE)
public class PhotoDeleteActivity extends BaseActivity2 {

    private ArrayList<String> paths;
    private PhotoPreviewAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View topBar;
    private TextView numberText;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_world_activity_photo_delete);
        paths = getIntent().getStringArrayListExtra("piclist");
        if (paths == null) {
            paths = new ArrayList<>();
        }
        topBar = findViewById(R.id.photo_delete_top_bar);
        numberText = findViewById(R.id.photo_delete_number);
        recyclerView = findViewById(R.id.photo_delete_pager);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With snapping, at rest one item fills the screen, which is the item currentPosition
        // reads.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new PhotoPreviewAdapter(this, paths);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // The counter updates only once a fling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateNumber();
                }
            }
        });
        // Clamps the start index into range. With 3 paths, an id of 5 becomes 2 and an id of -1
        // becomes 0. With no paths, min gives -1 and max lifts it to 0.
        recyclerView.scrollToPosition(Math.max(0, Math.min(getIntent().getIntExtra("id", 0), paths.size() - 1)));
        // Posted so the counter is read after the first layout has placed the scrolled-to item.
        recyclerView.post(this::updateNumber);

        findViewById(R.id.photo_delete_back).setOnClickListener(v -> finish());
        findViewById(R.id.photo_delete_remove).setOnClickListener(v -> removeCurrent());
    }

    private int currentPosition() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Mid-snap, no item may be fully visible, so the first partly visible one is used. Both
        // calls give NO_POSITION (-1) when nothing is laid out.
        return position == RecyclerView.NO_POSITION ? layoutManager.findFirstVisibleItemPosition() : position;
    }

    private void updateNumber() {
        // Shows the position plus one over the count: the second of four is "2/4". A -1 position
        // is lifted to 0, so it shows "1/n" rather than "0/n".
        numberText.setText(paths.isEmpty() ? "" : (Math.max(currentPosition(), 0) + 1) + "/" + paths.size());
    }

    private void removeCurrent() {
        int position = currentPosition();
        if (position < 0 || position >= paths.size()) {
            return;
        }
        paths.remove(position);
        adapter.notifyItemRemoved(position);
        if (paths.isEmpty()) {
            finish();
        } else {
            recyclerView.post(this::updateNumber);
        }
    }

    /**
     * Shows or hides the top bar (tap on a picture).
     */
    public void toggleTopBar() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", paths);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
